/*
 * Answers AppDelegate's environment questions, reading most values from the AppConfig2 singleton
 * at call time, so each value follows whatever config AppConfig2 holds when it is asked. A few
 * values are fixed here: the platform "android", the app key and the file-provider authority built
 * from the package name. The package name comes from the context AppDelegate.getAppContext()
 * returns, and the environment name from AppDelegate's flags. Several getters alias others: the
 * mall URL is the host, the web URL is the router URL, and the app tag and KNB config are the app
 * name.
 */
package com.meituan.retail.elephant.initimpl.app;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.utils.ServerUrls;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;

public class AppEnvironmentImpl implements AppEnvironment {

    /**
     * Filled lazily by getFileProviderAuthority; null means it has not been built yet.
     */
    private String fileProviderAuthority;

    @Override
    public String getPlatform() {
        return "android";
    }

    @Override
    public int getVersionCode() {
        return AppConfig2.getInstance().getAppVersionCode();
    }

    @Override
    public String getVersionName() {
        return AppConfig2.getInstance().getAppVersionName();
    }

    @Override
    public String getChannel() {
        return AppConfig2.getInstance().getChannel();
    }

    @Override
    public String getDeviceId() {
        return AppConfig2.getInstance().getDeviceId();
    }

    @Override
    public String getUrlScheme() {
        return AppConfig2.getInstance().getUrlScheme();
    }

    @Override
    public String getAppKey() {
        return "YOUR_APP_KEY";
    }

    /**
     * Built once on first call from the package name and cached for the life of this object.
     */
    @Override
    public String getFileProviderAuthority() {
        if (fileProviderAuthority == null) {
            // For example, package "abc" gives "abc.fileprovider".
            fileProviderAuthority = getPackageName() + ".fileprovider";
        }
        return fileProviderAuthority;
    }

    @Override
    public boolean isDebug() {
        return AppConfig2.getInstance().isDebug();
    }

    @Override
    public int getEnvironment() {
        return AppConfig2.getInstance().getEnvironment();
    }

    @Override
    public String getBusinessName() {
        return AppConfig2.getInstance().getBusinessName();
    }

    @Override
    public String getPlatformName() {
        return AppConfig2.getInstance().getPlatformName();
    }

    @Override
    public String getChannelId() {
        return AppConfig2.getInstance().getChannelId();
    }

    @Override
    public String getAppHost() {
        return AppConfig2.getInstance().getAppHost();
    }

    @Override
    public Uri getImageUri() {
        // Parses whatever getImageHost returns; an empty host gives an empty Uri, not null.
        return Uri.parse(AppConfig2.getInstance().getImageHost());
    }

    @Override
    public String getTitle() {
        return AppConfig2.getInstance().getTitle();
    }

    @Override
    public String getImageHost() {
        return AppConfig2.getInstance().getImageHost();
    }

    @Override
    public String getHost() {
        return AppConfig2.getInstance().getHost();
    }

    @NonNull
    @Override
    public String getEnvName() {
        // Three outcomes: the configured domain from AppConfig2, which is "" without a location
        // config, or else "union" or "legacy" from AppDelegate's flags.
        if (AppDelegate.useConfiguredEnv()) {
            return AppConfig2.getInstance().getDomain();
        }
        return AppDelegate.isUnionEnv() ? "union" : "legacy";
    }

    @Override
    public String getBaseUrl() {
        // The base URL is AppConfig2's router URL; getBaseUri and getWebUrl both derive from it.
        return AppConfig2.getInstance().getRouterUrl();
    }

    @Override
    public Uri getBaseUri() {
        return Uri.parse(getBaseUrl());
    }

    @Override
    public int getAppId() {
        return AppConfig2.getInstance().getAppId();
    }

    @Override
    public String getPackageName() {
        return AppDelegate.getAppContext().getPackageName();
    }

    @Override
    public String getApplicationId() {
        // Same value as the package name; no separate application id is kept.
        return getPackageName();
    }

    @Override
    public String getAppName() {
        return AppConfig2.getInstance().getAppName();
    }

    /**
     * The app is tagged by its name in requests and tunnel reports.
     */
    @Override
    public String getAppTag() {
        return getAppName();
    }

    @Override
    public String getMallUrl() {
        // The mall URL and the host are one value, AppConfig2.getHost.
        return getHost();
    }

    @Override
    public String getMallTestUrl() {
        return AppConfig2.getInstance().getMallTestUrl();
    }

    @Override
    public String getMainApiUrl() {
        // The main API URL is AppConfig2's API host.
        return AppConfig2.getInstance().getApiHost();
    }

    @Override
    public String getMainApiTestUrl() {
        return AppConfig2.getInstance().getMainApiTestUrl();
    }

    /**
     * Relative page addresses are completed with the app's own scheme and host.
     */
    @Override
    public String getWebUrl() {
        return getBaseUrl();
    }

    @Override
    public String getLocateAuthKey() {
        return AppConfig2.getInstance().getLocateAuthKey();
    }

    @Override
    public int getCatAppId() {
        return AppConfig2.getInstance().getCatAppId();
    }

    @Override
    public int getMonitorAppId() {
        return AppConfig2.getInstance().getMonitorAppId();
    }

    @Override
    public String getSignatureMd5() {
        return AppConfig2.getInstance().getSignatureMd5();
    }

    /**
     * The web container's settings go under the app's name.
     */
    @Override
    public String getKnbConfig() {
        return getAppName();
    }

    /**
     * "prod" on the production servers, "test" when the one-key switch picked others.
     */
    @Override
    public String getEnvironmentName() {
        return ServerUrls.MallUrls.isMainUrl() ? "prod" : "test";
    }

    @Override
    public String getBuildNum() {
        // Decimal form of the version code; e.g. 5020 gives "5020", and "0" without an app config.
        return String.valueOf(getVersionCode());
    }
}
