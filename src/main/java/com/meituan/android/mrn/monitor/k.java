package com.meituan.android.mrn.monitor;

/**
 * Reports an exception of a business (biz) with what was being done.
 */
public final class k {
    public static void a(String biz, Throwable t, String what) {
        ErrorReporter.report(biz, what + ": " + t);
    }
}
