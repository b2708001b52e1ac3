/*
 * Fallback MRNConfig singleton whose getters return fixed neutral values: null for most strings,
 * an empty channel, zero for the numeric ids and false for every flag. Its instance is created
 * lazily on first request.
 */
package com.meituan.android.mrn.engine;

public class DefaultConfig extends com.meituan.android.mrn.config.AbstractMRNConfig {

    private volatile static DefaultConfig instance;

    /**
     * Synchronized, so concurrent first calls still create one shared instance.
     */
    public static synchronized DefaultConfig getInstance() {
        if (instance == null) {
            instance = new DefaultConfig();
        }
        return instance;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public String getChannel() {
        // The only string getter returning an empty string instead of null, so callers can format
        // the channel without a null check.
        return "";
    }

    @Override
    public int getVersionCode() {
        return 0;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public int getAppId() {
        // Returns 0, unlike the value 10 that BackgroundWorker uses when no config exists at all.
        return 0;
    }

    @Override
    public String getCityId() {
        return null;
    }

    @Override
    public String getLocateCityId() {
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
    public String getVersionName() {
        return null;
    }

    @Override
    public String getDeviceId() {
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
    public boolean isBundleInstallSynergyEnabled() {
        // With false here, download and unzip callbacks skip the install synergy controller.
        return false;
    }


}
