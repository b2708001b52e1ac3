package com.meituan.android.mrn.config;

/**
 * The app's settings for MRN: who the app is (name, id, channel, versions, MRN version), where the user is and the
 * switches the engine reads.
 */
public interface IMRNConfig {
    String getAppName();

    String getChannel();

    int getVersionCode();

    String getVersionName();

    String getUserId();

    int getAppId();

    String getAppKey();

    String getCityId();

    String getCityName();

    String getLocateCityId();

    String getLocateCityName();

    String getLatitude();

    String getLongitude();

    String getBuildNumber();

    String getToken();

    String getUnionId();

    String getUuid();

    String getDeviceId();

    /** The URL prefix that opens a web page inside the app. */
    String getWebUrlPrefix();

    String getMrnVersion();

    boolean isTestEnv();

    boolean isDebug();

    boolean isRnRedBoxDisabled();

    boolean isBundleInstallSynergyEnabled();
}
