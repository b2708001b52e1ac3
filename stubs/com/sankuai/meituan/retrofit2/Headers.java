// Stand-in for the retrofit2 fork's Headers (outside code): a list of headers with a name lookup that ignores case.
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class Headers {
    private final List<Header> headers;

    private Headers(List<Header> headers) {
        this.headers = Collections.unmodifiableList(headers);
    }

    public static Headers of(Map<String, String> map) {
        List<Header> list = new ArrayList<>();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                list.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        return new Headers(list);
    }

    public static Headers of(List<Header> list) {
        return new Headers(list == null ? new ArrayList<Header>() : new ArrayList<>(list));
    }

    public List<Header> get() {
        return headers;
    }

    /** The first value of the header with this name, or null. */
    public String get(String name) {
        return find(headers, name);
    }

    static String find(List<Header> headers, String name) {
        for (Header header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header.getValue();
            }
        }
        return null;
    }
}
