package com.meituan.android.common.locate.loader;

import com.meituan.android.common.locate.LocationInfo;

/**
 * How a LocationLoader picks and times its results.
 */
public interface LocationStrategy {
    /** @return whether the fix may be cached and delivered */
    boolean adopt(LocationInfo locationInfo);

    long getLocationTimeout();

    long getDeliverInterval();

    long getGpsTimeGap();

    float getGpsDistanceGap();

    /** How long a network fix is held back waiting for a first GPS fix; 0 holds nothing. */
    long getGpsFixFirstWait();
}
