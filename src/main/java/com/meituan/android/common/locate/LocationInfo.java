package com.meituan.android.common.locate;

import android.location.Location;

/**
 * A fix as the master locator hands it to its listeners: the location, whether it came from a
 * cache, when the request started and when the fix arrived (elapsedRealtime).
 */
public class LocationInfo {
    public final Location location;
    public final boolean isCachedLocation;
    public final long locateStartTime;
    public final long locationGotTime;

    public LocationInfo(Location location, boolean isCachedLocation, long locateStartTime, long locationGotTime) {
        this.location = location;
        this.isCachedLocation = isCachedLocation;
        this.locateStartTime = locateStartTime;
        this.locationGotTime = locationGotTime;
    }

    public interface LocationInfoListener {
        /** @return true when the listener is done with this fix */
        boolean onLocationGot(LocationInfo locationInfo);
    }
}
