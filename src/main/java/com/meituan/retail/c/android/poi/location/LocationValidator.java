/*
 * Accepts a location whose status code is 0, or whose code is 9 and LocationUtils also reports
 * usable; since && binds tighter than ||, the usability check applies only to code 9.
 */
package com.meituan.retail.c.android.poi.location;

import android.support.annotation.NonNull;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.c.android.utils.LocationUtils;

public class LocationValidator {
    
    public static boolean isValid(@NonNull MtLocation location) {
        return location.getStatusCode() == 0 || location.getStatusCode() == 9 && LocationUtils.isUsable(location);
    }
}
