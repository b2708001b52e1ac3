package com.meituan.retail.c.android.utils;

import com.meituan.android.common.locate.MtLocation;

public class LocationUtils {

    /** A fix that holds a position, whatever its status (e.g. the cached fix of a timed-out locate). */
    public static boolean isUsable(MtLocation location) {
        return com.meituan.android.common.locate.util.LocationUtils.isValidLatLon(location);
    }
}
