package com.meituan.android.common.locate.loader.strategy;

import android.os.SystemClock;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.loader.BaseLocationStrategy;

/**
 * Takes only a fresh fix, one that arrived after the load started and came from no cache; the
 * loader stops after delivering it.
 */
public class Newest extends BaseLocationStrategy {
    private volatile long loadTime;

    public Newest(LoadConfig config) {
        super(config);
    }

    public void updateLoadTime() {
        loadTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean adopt(LocationInfo info) {
        return super.adopt(info) && !info.isCachedLocation && info.locationGotTime >= loadTime;
    }
}
