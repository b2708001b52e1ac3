package com.meituan.android.mrn.monitor;

/**
 * Reports an error of a module or page.
 */
public final class ErrorReporter {
    public static void report(String source, String message) {
        MRNMonitor.getInstance().record("error " + source + ": " + message);
    }
}
