package com.meituan.android.common.locate.megrez.library.utils;

import android.location.Location;

public class Utils {

    /** A fix good enough to start dead reckoning from: a position, and accurate to 50 m or better. */
    public static boolean isValidInertStartLocation(Location location) {
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0
                && location.hasAccuracy() && location.getAccuracy() <= 50f;
    }
}
