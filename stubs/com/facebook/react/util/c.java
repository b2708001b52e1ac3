// Stand-in for the React Native fork's JS error reporter (util.c): reports an error against a bundle name.
package com.facebook.react.util;

public class c {
    public static void a(String bundleName, Throwable t) {
        b.a("mrn_js_error_" + bundleName, t);
    }
}
