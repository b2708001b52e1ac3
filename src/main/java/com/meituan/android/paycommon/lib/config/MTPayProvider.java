package com.meituan.android.paycommon.lib.config;

/**
 * What the pay SDK asks the app for.
 */
public interface MTPayProvider {

    /**
     * The pay pages' resources that the app may replace with its own (see PayConfig).
     */
    enum ResourceId {
    }
}
