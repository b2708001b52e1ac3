package com.meituan.android.common.locate;

/**
 * Options of one loader, as strings by key: "locationTimeout", "deliverInterval", "gpsMinTime",
 * "gpsMinDistance", "gpsFixFirstWait", "cacheValid", "enableGps", "isGearsResultNeedBearingForce",
 * "IsGearsResultNeedBearingWhenGpsLost".
 */
public interface LoadConfig {
    void set(String key, String value);

    String get(String key);
}
