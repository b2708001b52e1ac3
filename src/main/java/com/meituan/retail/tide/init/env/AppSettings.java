package com.meituan.retail.tide.init.env;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.meituan.grocery.tide.R;
import com.meituan.retail.tide.mrn.bridges.CloveReactPackage;
import com.sankuai.meituan.city.CityStore;
import com.sankuai.waimai.router.core.UriInterceptor;

import java.util.Collections;
import java.util.List;

/**
 * The app's own settings: who it is, its build, its servers and the keys of the services it uses.
 * The servers are the production addresses; a run here points them at the loopback backend
 * through the app's mock-URL setting.
 */
public class AppSettings implements com.meituan.retail.elephant.init.AppConfig2 {

    private final Context context;
    private final long startTime = System.currentTimeMillis();
    private CityStore cityStore;

    public AppSettings(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @NonNull
    @Override
    public String getAppName() {
        return context.getString(R.string.app_name);
    }

    /** A debuggable build has the one-key switch and the dev tools. */
    @Override
    public boolean isDebug() {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    @Override
    public boolean isLogEnabled() {
        return isDebug();
    }

    @NonNull
    @Override
    public String getToken() {
        return "android";
    }

    /** The APK carries no channel mark here, which the app reads as the default channel. */
    @NonNull
    @Override
    public String getChannel() {
        return "default";
    }

    @NonNull
    @Override
    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    @Override
    public int getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    private PackageInfo packageInfo() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The install's id: its application id, which also names its file provider. */
    @NonNull
    @Override
    public String getDeviceId() {
        return context.getPackageName();
    }

    @NonNull
    @Override
    public String getHost() {
        return "https://mall.example/";
    }

    @NonNull
    @Override
    public String getApiHost() {
        return "https://api.shop.example/";
    }

    @NonNull
    @Override
    public String getImageHost() {
        return "https://img.cdn.example/";
    }

    @NonNull
    @Override
    public String getUrlScheme() {
        return "grocerytide";
    }

    @NonNull
    @Override
    public String getRouterUrl() {
        return getUrlScheme() + "://www.tide.example/";
    }

    @NonNull
    @Override
    public String getMallTestUrl() {
        return "http://mall.staging.example/";
    }

    @NonNull
    @Override
    public String getMainApiTestUrl() {
        return "http://api.shop.test.example/";
    }

    /** Production. */
    @Override
    public int getEnvironment() {
        return 1;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    /** The city the user is in, as the city store keeps it. */
    @Override
    public long getCityId() {
        if (cityStore == null) {
            cityStore = new CityStore(context);
        }
        return cityStore.getCityId();
    }

    @Nullable
    @Override
    public List<UriInterceptor> getRouterInterceptors() {
        return null;
    }

    @Nullable
    @Override
    public List<String> getWhiteList() {
        return null;
    }

    @Nullable
    @Override
    public String getDefaultPage() {
        return null;
    }

    @Nullable
    @Override
    public List<ReactPackage> getReactPackages() {
        return Collections.<ReactPackage>singletonList(new CloveReactPackage());
    }

    @Override
    public int getAppId() {
        return 10;
    }

    @NonNull
    @Override
    public String getConfig() {
        return "tide";
    }

    @NonNull
    @Override
    public String getLocateAuthKey() {
        return "YOUR_LOCATE_AUTH_KEY";
    }

    @Override
    public int getCatAppId() {
        return 10;
    }

    @Override
    public int getMonitorAppId() {
        return 10;
    }

    @NonNull
    @Override
    public String getSignatureMd5() {
        return "638c81261479c2104ede3f2518e91725";
    }

    @NonNull
    @Override
    public String getDebugAppKey() {
        return "YOUR_PUSH_DEBUG_KEY";
    }

    @NonNull
    @Override
    public String getReleaseAppKey() {
        return "YOUR_PUSH_RELEASE_KEY";
    }

    @NonNull
    @Override
    public String getXiaomiAppId() {
        return "YOUR_XIAOMI_APP_ID";
    }

    @NonNull
    @Override
    public String getXiaomiAppKey() {
        return "YOUR_XIAOMI_APP_KEY";
    }

    @NonNull
    @Override
    public String getQQAppId() {
        return "YOUR_QQ_APP_ID";
    }

    @Nullable
    @Override
    public List<String> getAbTestKeys() {
        return Collections.singletonList("ab_c_searchmiddle_newform");
    }
}
