package com.meituan.android.mrn.config;

/**
 * Base of the app's MRN config: everything the app does not set is unknown (null, 0 or false).
 */
public abstract class AbstractMRNConfig implements IMRNConfig {
    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getChannel() {
        return null;
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getVersionName() {
        return null;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public int getAppId() {
        return 0;
    }

    @Override
    public String getAppKey() {
        return null;
    }

    @Override
    public String getCityId() {
        return null;
    }

    @Override
    public String getCityName() {
        return null;
    }

    @Override
    public String getLocateCityId() {
        return null;
    }

    @Override
    public String getLocateCityName() {
        return null;
    }

    @Override
    public String getLatitude() {
        return null;
    }

    @Override
    public String getLongitude() {
        return null;
    }

    @Override
    public String getBuildNumber() {
        return null;
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public String getUnionId() {
        return null;
    }

    @Override
    public String getUuid() {
        return null;
    }

    @Override
    public String getDeviceId() {
        return null;
    }

    @Override
    public String getWebUrlPrefix() {
        return null;
    }

    @Override
    public String getMrnVersion() {
        return null;
    }

    @Override
    public boolean isTestEnv() {
        return false;
    }

    @Override
    public boolean isDebug() {
        return false;
    }

    @Override
    public boolean isRnRedBoxDisabled() {
        return false;
    }

    @Override
    public boolean isBundleInstallSynergyEnabled() {
        return false;
    }
}
