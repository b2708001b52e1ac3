// Stand-in for the metrics SDK (outside code; its samples go to a server that can't be had): it keeps the app's
// config and debug flag.
package com.meituan.metrics;

import android.app.Application;

public final class b {
    private static final b INSTANCE = new b();
    public com.meituan.metrics.config.a config;
    public boolean debug;

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    public b a(Application application, com.meituan.metrics.config.a config) {
        this.config = config;
        return this;
    }

    public void a(boolean debug) {
        this.debug = debug;
    }
}
