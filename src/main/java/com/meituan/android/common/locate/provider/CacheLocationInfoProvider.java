package com.meituan.android.common.locate.provider;

import android.location.Location;
import android.os.SystemClock;

/**
 * The latest GPS fix the master locator saw; the network locate request sends it along.
 */
public class CacheLocationInfoProvider {
    private static volatile CachelocationWrapper sGpsCache;

    public static class CachelocationWrapper {
        public final Location cacheLocation;
        /** elapsedRealtime when the fix was cached */
        public final long time;

        CachelocationWrapper(Location cacheLocation, long time) {
            this.cacheLocation = cacheLocation;
            this.time = time;
        }
    }

    public static void setGpsCachedLocation(Location location) {
        sGpsCache = location == null ? null : new CachelocationWrapper(new Location(location), SystemClock.elapsedRealtime());
    }

    public static CachelocationWrapper getGpsCachedLocationWrapper() {
        return sGpsCache;
    }
}
