// Stand-in for the crash SDK (outside code; its capture is native and its server can't be had): it keeps the app's
// config, log-upload hook and debug flag.
package com.meituan.crashreporter;

import android.app.Application;

public final class c {
    private static final c INSTANCE = new c();
    /** The log-upload hook the app gave. */
    public static b uploader;
    public boolean debug;
    public d config;

    private c() {
    }

    public static c e() {
        return INSTANCE;
    }

    public static void a(b uploader) {
        c.uploader = uploader;
    }

    public void a(boolean debug) {
        this.debug = debug;
    }

    public void a(Application application, d config) {
        this.config = config;
    }
}
