package com.meituan.retail.tide;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * TideApplication as a debug build's manifest has it: debuggable before its start runs. Tests on the app's own start
 * set up process-wide state, so they run in a sandbox (class loader) of their own, which the extra instrumented package
 * {@link #START_SANDBOX} marks.
 */
public class DebugBuild extends TideApplication {
    public static final String START_SANDBOX = "com.meituan.retail.tide.start";

    @Override
    protected void attachBaseContext(Context base) {
        base.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        super.attachBaseContext(base);
    }
}
