package com.meituan.mmp.main;

import android.content.Context;

import com.meituan.mmp.lib.map.LocationProvider;

/**
 * What the host app tells the engine about itself, handed in once with MMPEnvHelper.init.
 */
public abstract class IEnvInfo {
    public abstract Context getApplicationContext();

    public abstract String getUUID();

    /**
     * The signed-in user's id, null when nobody is signed in.
     */
    public abstract String getUserID();

    public abstract String getChannel();

    protected abstract int getMobileAppId();

    public abstract boolean isProdEnv();

    public abstract LocationProvider newLocationLoader();

    public abstract String getAppCode();

    public abstract String getAppID();

    public abstract String getAppName();

    public abstract int getAppVersionCode();

    public abstract String getAppVersionName();
}
