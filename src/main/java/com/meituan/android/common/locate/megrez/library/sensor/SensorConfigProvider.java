package com.meituan.android.common.locate.megrez.library.sensor;

public class SensorConfigProvider {
    /** Samples in one batch for the engine: about half a second of three sensors at 50 Hz. */
    private static final int NATIVE_REPORT_SIZE = 75;

    public static int getNativeReportSize() {
        return NATIVE_REPORT_SIZE;
    }
}
