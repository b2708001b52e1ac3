package com.meituan.android.paycommon.lib.config;

import android.location.Location;

import java.util.Map;

/**
 * What the pay SDK asks the app for: its pay server, the device and app facts sent with every pay
 * request, the signed-in user, and the resources the app replaces.
 */
public interface MTPayProvider {

    /**
     * The pay pages' resources that the app may replace with its own (see PayConfig).
     */
    enum ResourceId {
    }

    /** The pay server's base URL. */
    String getPayBaseUrl();

    Map<ResourceId, Integer> getResourceMap();

    /** Screen resolution. */
    String getScreenResolution();

    /** The app's environment name. */
    String getEnvironmentName();

    /** The OS version. */
    String getOsVersion();

    Location getLocation();

    /** When the app started. */
    String getAppStartTime();

    String getDeviceId();

    /** The signed-in user's id. */
    String getUserId();

    String getUuid();

    /** The pay pages' user agent. */
    String getUserAgent();

    String getScreenSize();

    int getScreenWidth();

    /** The pay app key. */
    String getAppKey();

    /** The device fingerprint. */
    String getFingerprint();

    /** The signed-in user's token. */
    String getUserToken();

    com.meituan.android.paybase.login.a u();
}
