package com.meituan.android.mrn.monitor;

/**
 * MRN's log line.
 */
public final class MrnLogger {
    public static void log(String tag, String message) {
        com.facebook.react.util.e.a(tag, message);
    }
}
