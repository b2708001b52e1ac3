// Stand-in for the native-crash capture's settings (outside code; the capture is native): kept as given, by setting.
package com.meituan.snare;

import java.util.LinkedHashMap;
import java.util.Map;

public class o {
    /** The settings as given, by the name of the call that gave each. */
    public final Map<String, Object> settings = new LinkedHashMap<>();

    private o set(String name, Object value) {
        settings.put(name, value);
        return this;
    }

    public o a() {
        return set("a", true);
    }

    public o b() {
        return set("b", true);
    }

    public o c() {
        return set("c", true);
    }

    public o d() {
        return set("d", true);
    }

    public o e() {
        return set("e", true);
    }

    public o f() {
        return set("f", true);
    }

    public o g() {
        return set("g", true);
    }

    public o h() {
        return set("h", true);
    }

    public o a(String value) {
        return set("a(String)", value);
    }

    public o b(String value) {
        return set("b(String)", value);
    }

    public o c(String value) {
        return set("c(String)", value);
    }

    public o a(boolean value) {
        return set("a(boolean)", value);
    }

    public o b(boolean value) {
        return set("b(boolean)", value);
    }

    public o c(boolean value) {
        return set("c(boolean)", value);
    }

    public o d(boolean value) {
        return set("d(boolean)", value);
    }
}
