package com.meituan.android.mrn.monitor;

/**
 * Switches of the debug performance monitor.
 */
public final class MonitorFlags {
    /** Whether frame timing is collected. */
    public static boolean enabled;
}
