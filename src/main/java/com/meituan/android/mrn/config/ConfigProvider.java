package com.meituan.android.mrn.config;

import com.meituan.android.mrn.engine.DefaultConfig;

/**
 * Holds the config the app starts MRN with; until then (or without one) DefaultConfig answers, so getConfig is
 * never null.
 */
public class ConfigProvider {
    private static final ConfigProvider INSTANCE = new ConfigProvider();
    private static volatile IMRNConfig config;

    public static ConfigProvider getInstance() {
        return INSTANCE;
    }

    public static void setConfig(IMRNConfig mrnConfig) {
        config = mrnConfig;
    }

    public static IMRNConfig getConfig() {
        IMRNConfig current = config;
        return current != null ? current : DefaultConfig.getInstance();
    }

    /** The app's version name, e.g. "5.12.0". */
    public String getAppVersion() {
        return getConfig().getVersionName();
    }

    public int getVersionCode() {
        return getConfig().getVersionCode();
    }

    public String getChannel() {
        return getConfig().getChannel();
    }

    public String getAppName() {
        return getConfig().getAppName();
    }

    public String getMrnVersion() {
        return getConfig().getMrnVersion();
    }

    public boolean isRnRedBoxDisabled() {
        return getConfig().isRnRedBoxDisabled();
    }
}
