// Stand-in for the crash SDK's config (outside code): the values each crash report carries, and the report policy.
package com.meituan.crashreporter;

import com.meituan.crashreporter.crash.b;

public abstract class d {
    /** The city id. */
    public abstract long l();

    /** The device's uuid. */
    public abstract String a();

    /** Whether crash logs are uploaded. */
    public abstract boolean q();

    /** The native-crash capture settings. */
    public abstract com.meituan.snare.o d();

    /** Whether a crash is reported. */
    public abstract b n();

    public abstract boolean p();

    /** The channel. */
    public abstract String i();

    /** The user id. */
    public abstract String g();

    /** The device model. */
    public abstract String f();

    /** The process. */
    public abstract String e();

    /** The service key or name. */
    public abstract String k();

    /** The product or tenant. */
    public abstract String b();

    /** The build id: none unless the app gives one. */
    public String h() {
        return null;
    }
}
