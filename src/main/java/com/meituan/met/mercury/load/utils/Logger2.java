package com.meituan.met.mercury.load.utils;

import android.util.Log;

/**
 * The loader's log (logcat, tag "mercury").
 */
public final class Logger2 {
    private static final String TAG = "mercury";

    private Logger2() {
    }

    public static void info(LogMessage message) {
        Log.i(TAG, message.toString());
    }

    public static void error(LogMessage message) {
        Log.e(TAG, message.toString(), message.getException());
    }
}
