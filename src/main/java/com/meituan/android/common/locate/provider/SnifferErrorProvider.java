package com.meituan.android.common.locate.provider;

/**
 * Collects the reasons of a failing locate until they are reported, at most once a minute; the
 * weight of a report is the sum of the weights of its reasons.
 */
public class SnifferErrorProvider {
    private static final long REPORT_INTERVAL = 60 * 1000L;
    private static final StringBuilder sError = new StringBuilder();
    private static int sFailedWeight;
    private static long sLastReportTime;

    public static synchronized void appendError(String error) {
        appendError(error, 0);
    }

    public static synchronized void appendError(String error, int weight) {
        sError.append(error).append(';');
        sFailedWeight += weight;
    }

    public static synchronized String getStoreError() {
        return sError.toString();
    }

    public static synchronized int getFailedWeight() {
        return sFailedWeight;
    }

    public static synchronized boolean isTimeIntervalOk() {
        return System.currentTimeMillis() - sLastReportTime >= REPORT_INTERVAL;
    }

    public static synchronized void recordTime() {
        sLastReportTime = System.currentTimeMillis();
    }

    public static synchronized void clear() {
        sError.setLength(0);
        sFailedWeight = 0;
    }
}
