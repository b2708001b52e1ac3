package com.meituan.android.common.locate.loader;

import android.text.TextUtils;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationInfo;
import com.meituan.android.common.locate.util.LocationUtils;

/**
 * The options every strategy reads from a LoadConfig, with their defaults, and the common rule of
 * adoption: a fix must be a good one (a failed locate is not delivered; the loader's timeout
 * answers for it), and a cached one must be younger than the cache validity.
 */
public abstract class BaseLocationStrategy implements LocationStrategy {
    boolean isNeedGps;
    boolean isGearsResultNeedBearingAuto;
    boolean isGearsResultNeedBearingForce;
    private final long locationTimeout;
    private final long deliverInterval;
    private final long gpsTimeGap;
    private final float gpsDistanceGap;
    private final long gpsFixFirstWait;
    private final long cacheValid;

    protected BaseLocationStrategy(LoadConfig config) {
        locationTimeout = getLong(config, "locationTimeout", 15000);
        deliverInterval = getLong(config, "deliverInterval", 5000);
        gpsTimeGap = getLong(config, "gpsMinTime", 1000);
        gpsDistanceGap = getFloat(config, "gpsMinDistance", 0);
        gpsFixFirstWait = getLong(config, "gpsFixFirstWait", 0);
        cacheValid = getLong(config, "cacheValid", 30000);
        isNeedGps = !"FALSE".equalsIgnoreCase(get(config, "enableGps"));
        isGearsResultNeedBearingForce = "TRUE".equalsIgnoreCase(get(config, "isGearsResultNeedBearingForce"));
        isGearsResultNeedBearingAuto = "TRUE".equalsIgnoreCase(get(config, "IsGearsResultNeedBearingWhenGpsLost"));
    }

    private static String get(LoadConfig config, String key) {
        return config == null ? null : config.get(key);
    }

    private static float getFloat(LoadConfig config, String key, float defaultValue) {
        String value = get(config, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Float.parseFloat(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    private static long getLong(LoadConfig config, String key, long defaultValue) {
        String value = get(config, key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
            }
        }
        return defaultValue;
    }

    @Override
    public boolean adopt(LocationInfo info) {
        if (info == null || !LocationUtils.locCorrect(info.location)) {
            return false;
        }
        return !info.isCachedLocation || System.currentTimeMillis() - info.location.getTime() <= cacheValid;
    }

    public long getCacheValid() {
        return cacheValid;
    }

    @Override
    public long getLocationTimeout() {
        return locationTimeout;
    }

    @Override
    public long getDeliverInterval() {
        return deliverInterval;
    }

    @Override
    public long getGpsTimeGap() {
        return gpsTimeGap;
    }

    @Override
    public float getGpsDistanceGap() {
        return gpsDistanceGap;
    }

    @Override
    public long getGpsFixFirstWait() {
        return gpsFixFirstWait;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{timeout=" + locationTimeout + ",interval=" + deliverInterval + "}";
    }
}
