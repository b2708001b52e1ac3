package com.meituan.android.common.statistics.Interface;

/**
 * What the app tells the statistics SDK about itself and its user; each value is read when an event is written
 * and may be null.
 */
public interface StatisticsEnvironment {
    String getAppName();

    String getScreenResolution();

    String getLatitude();

    String getLongitude();

    String getChannel();

    String getDeviceId();

    String getUserId();

    String getLoginType();

    String getCityId();

    String getLocateCityId();
}
