// Stand-in for the image loader fork's network request: a() its tag, b() the URL, c() extra headers, e() the disk
// cache key of its source bytes (null when the request keeps none), f() its id.
package com.squareup.picasso.model;

import java.util.Collections;
import java.util.Map;

public class d {

    private final String url;
    private final String diskKey;

    public d(String url, String diskKey) {
        this.url = url;
        this.diskKey = diskKey;
    }

    public Object a() {
        return null;
    }

    public String b() {
        return url;
    }

    public Map<String, String> c() {
        return Collections.emptyMap();
    }

    public String e() {
        return diskKey;
    }

    public String f() {
        return url;
    }
}
