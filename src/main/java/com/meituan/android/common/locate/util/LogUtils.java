package com.meituan.android.common.locate.util;

import android.util.Log;

/**
 * Debug log of the locate SDK. Messages go to logcat only while the host has enabled logging. An
 * unexpected exception (one logged with the class it happened in) is also sent to the crash
 * reporter, in the background; what goes wrong while reporting is not reported again.
 */
public class LogUtils {
    private static final String TAG = "Locate";
    private static volatile boolean logEnabled = false;
    private static final ThreadLocal<Boolean> sReporting = new ThreadLocal<>();

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void d(String msg) {
        if (logEnabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    /** An expected failure: logged only. */
    public static void log(Throwable e) {
        if (logEnabled && e != null) {
            Log.w(TAG, e);
        }
    }

    public static void log(final Class<?> clazz, final Throwable e) {
        if (e == null) {
            return;
        }
        if (logEnabled) {
            Log.w(TAG, clazz.getSimpleName(), e);
        }
        if (Boolean.TRUE.equals(sReporting.get())) {
            return;
        }
        LocateThreadPool.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                sReporting.set(true);
                try {
                    CrashReporter.report(e, clazz.getName());
                } finally {
                    sReporting.set(false);
                }
            }
        });
    }
}
