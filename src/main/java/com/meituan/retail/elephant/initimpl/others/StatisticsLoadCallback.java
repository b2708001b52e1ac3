/*
 * Forwards a loaded UUID to the statistics manager through one shared listener instance. The
 * instance is created eagerly when the class loads, and the private constructor keeps it the only
 * one.
 */
package com.meituan.retail.elephant.initimpl.others;

import com.meituan.retail.c.android.base.uuid.UuidProvider;

final class StatisticsLoadCallback implements UuidProvider.UuidLoadListener {
    /**
     * Built during class initialisation, so every getInstance call returns this same object.
     */
    private static final StatisticsLoadCallback instance = new StatisticsLoadCallback();

    private StatisticsLoadCallback() {
    }

    public static UuidProvider.UuidLoadListener getInstance() {
        return instance;
    }

    @Override
    public void onLoadComplete(String uuid) {
        com.meituan.android.common.statistics.StatisticsManager.setUUID(uuid);
    }
}
