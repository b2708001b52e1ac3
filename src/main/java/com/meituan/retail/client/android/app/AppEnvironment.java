package com.meituan.retail.client.android.app;

import android.net.Uri;
import android.support.annotation.NonNull;

/**
 * The app's environment as AppDelegate hands it out: its identity, version, build flavour and the
 * server addresses every part of the app talks to.
 */
public interface AppEnvironment {

    String getPlatform();

    int getVersionCode();

    String getVersionName();

    String getChannel();

    String getDeviceId();

    String getUrlScheme();

    String getAppKey();

    String getFileProviderAuthority();

    /** True in a debug (one-key switch) build. */
    boolean isDebug();

    int getEnvironment();

    String getBusinessName();

    String getPlatformName();

    String getChannelId();

    String getAppHost();

    Uri getImageUri();

    String getTitle();

    String getImageHost();

    String getHost();

    @NonNull
    String getEnvName();

    /** The app's own base URL: routes, deep links and the pages the app hosts start with it. */
    String getBaseUrl();

    Uri getBaseUri();

    int getAppId();

    String getPackageName();

    String getApplicationId();

    String getAppName();

    String getAppTag();

    /** The mall server: production address, and the one a test build uses. */
    String getMallUrl();

    String getMallTestUrl();

    /** The main API server: production address, and the one a test build uses. */
    String getMainApiUrl();

    String getMainApiTestUrl();

    /** Where the app's web pages are served from. */
    String getWebUrl();

    String getLocateAuthKey();

    int getCatAppId();

    int getMonitorAppId();

    /** MD5 of the certificate the app's APK is signed with. */
    String getSignatureMd5();

    String getKnbConfig();

    String getEnvironmentName();

    String getBuildNum();
}
