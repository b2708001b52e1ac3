package com.meituan.android.mrn.monitor;

/**
 * Reports an exception of a business (biz) with what was being done.
 */
public final class ExceptionReporter {
    public static void report(String biz, Throwable t, String what) {
        ErrorReporter.report(biz, what + ": " + t);
    }
}
