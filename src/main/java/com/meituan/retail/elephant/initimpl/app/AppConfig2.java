/*
 * A process-wide singleton that gathers several narrower config objects behind one set of getters,
 * so the app environment, crash reporter, hotfix and metrics code read every setting from one
 * place. Each getter forwards to the object that owns that interface and falls back to a fixed
 * default (empty string, 0, -1, null, true or a literal) while that object is null, instead of
 * dereferencing it. The setters only store the reference they are given, so getters answer from
 * whatever was set last, and setting null returns that group of getters to its defaults. The MRN
 * getters at the end mix these values with the location cached in LocationCache.
 */
package com.meituan.retail.elephant.initimpl.app;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.facebook.react.ReactPackage;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.passport.pojo.OAuthItem;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.elephant.init.InterceptorConfig;
import com.meituan.retail.elephant.init.LocationConfig;
import com.meituan.retail.elephant.init.LoginConfig;
import com.meituan.retail.elephant.init.PageTitleProvider;
import com.meituan.retail.elephant.init.PayConfig;
import com.meituan.retail.elephant.init.ServiceConfig;
import com.meituan.retail.elephant.init.SplashConfig;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements all eight config interfaces itself, including the one it also holds as appConfig, so
 * the single instance can be passed wherever any of them is expected.
 */
public class AppConfig2 implements
        LoginConfig,
        com.meituan.retail.elephant.init.AppConfig2,
        LocationConfig,
        ServiceConfig,
        InterceptorConfig,
        SplashConfig,
        PageTitleProvider,
        PayConfig {

    /**
     * pageTitleProvider and locationConfig are assigned nowhere in this class, so the getters that
     * use them return their defaults here.
     */
    private com.meituan.retail.elephant.init.AppConfig2 appConfig;
    /**
     * Each field holds the delegate for one interface; while a field is null every getter of that
     * interface returns its fallback.
     */
    private LoginConfig loginConfig;
    private InterceptorConfig interceptorConfig;
    private SplashConfig splashConfig;
    private PageTitleProvider pageTitleProvider;
    private ServiceConfig serviceConfig;
    private PayConfig payConfig;
    private LocationConfig locationConfig;

    @Override
    public Class<?> getTargetClass() {
        // Null when no splash config is set, so callers must handle a missing target class.
        if (splashConfig != null) {
            return splashConfig.getTargetClass();
        }
        return null;
    }

    @Override
    public int getAppVersionCode() {
        if (appConfig != null) {
            return appConfig.getAppVersionCode();
        }
        return 0;
    }

    @NonNull
    @Override
    public String getAppVersionName() {
        // Empty without an app config; getSignKey falls back to this value, so both are "" then.
        if (appConfig != null) {
            return appConfig.getAppVersionName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getChannel() {
        if (appConfig != null) {
            return appConfig.getChannel();
        }
        return "";
    }

    @NonNull
    @Override
    public String getDefaultPage() {
        if (appConfig != null) {
            return appConfig.getDefaultPage();
        }
        return "";
    }

    @NonNull
    @Override
    public String getDeviceId() {
        if (appConfig != null) {
            return appConfig.getDeviceId();
        }
        return "";
    }

    @NonNull
    @Override
    public String getToken() {
        if (appConfig != null) {
            return appConfig.getToken();
        }
        // Unlike the other string getters, an unset app config yields the literal "android" rather
        // than an empty string.
        return "android";
    }

    @NonNull
    @Override
    public String getSignKey() {
        if (locationConfig != null) {
            return locationConfig.getSignKey();
        }
        // Without a location config the sign key is the app version name; e.g. a version name of
        // "5.2.0" becomes the sign key, and "" if appConfig is also unset.
        return getAppVersionName();
    }

    @NonNull
    @Override
    public String getApiHost() {
        if (appConfig != null) {
            return appConfig.getApiHost();
        }
        return "";
    }

    @NonNull
    @Override
    public String getUrlScheme() {
        if (appConfig != null) {
            return appConfig.getUrlScheme();
        }
        return "";
    }

    @NonNull
    @Override
    public String getTitle() {
        if (pageTitleProvider != null) {
            return pageTitleProvider.getTitle();
        }
        return "";
    }

    @Override
    public boolean isDebug() {
        // The short-circuit makes an unset app config read as false here and in isLogEnabled
        // below.
        return appConfig != null && appConfig.isDebug();
    }

    @Override
    public boolean isLogEnabled() {
        return appConfig != null && appConfig.isLogEnabled();
    }

    @Override
    public int getEnvironment() {
        if (appConfig != null) {
            return appConfig.getEnvironment();
        }
        return 0;
    }

    @NonNull
    @Override
    public String getImageHost() {
        if (appConfig != null) {
            return appConfig.getImageHost();
        }
        return "";
    }

    @Nullable
    @Override
    public List<com.sankuai.waimai.router.core.UriInterceptor> getRouterInterceptors() {
        if (appConfig != null) {
            return appConfig.getRouterInterceptors();
        }
        // Null rather than an empty list, which the @Nullable contract allows.
        return null;
    }

    @NonNull
    @Override
    public String getBusinessName() {
        if (interceptorConfig != null) {
            return interceptorConfig.getBusinessName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getPlatformName() {
        if (interceptorConfig != null) {
            return interceptorConfig.getPlatformName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getChannelId() {
        if (interceptorConfig != null) {
            return interceptorConfig.getChannelId();
        }
        return "";
    }

    @NonNull
    @Override
    public String getAppHost() {
        if (interceptorConfig != null) {
            return interceptorConfig.getAppHost();
        }
        return "";
    }

    @NonNull
    @Override
    public String getHost() {
        if (appConfig != null) {
            return appConfig.getHost();
        }
        return "";
    }

    @NonNull
    @Override
    public String getAppName() {
        if (appConfig != null) {
            return appConfig.getAppName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getServiceName() {
        if (serviceConfig != null) {
            return serviceConfig.getServiceName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getServiceKey() {
        if (serviceConfig != null) {
            return serviceConfig.getServiceKey();
        }
        return "";
    }

    @NonNull
    @Override
    public String getTenantId() {
        if (serviceConfig != null) {
            return serviceConfig.getTenantId();
        }
        return "";
    }

    @NonNull
    @Override
    public String getProductName() {
        if (serviceConfig != null) {
            return serviceConfig.getProductName();
        }
        return "";
    }

    @NonNull
    @Override
    public String getChannelName() {
        if (serviceConfig != null) {
            return serviceConfig.getChannelName();
        }
        return "";
    }

    @Override
    public long getStartTime() {
        if (appConfig != null) {
            return appConfig.getStartTime();
        }
        // -1 marks an unknown start time or city id, where the other numeric getters fall back to
        // 0.
        return -1;
    }

    @Override
    public long getCityId() {
        // Also the city id MetricsConfig reports and the fallback of getMrnCityId, so -1 reaches
        // both when no app config is set.
        if (appConfig != null) {
            return appConfig.getCityId();
        }
        return -1;
    }

    @Override
    public List<Interceptor> getInterceptors() {
        if (interceptorConfig != null) {
            return interceptorConfig.getInterceptors();
        }
        // Null, not an empty list, when no interceptor config is set, so code that iterates the
        // result needs a null check.
        return null;
    }

    @Override
    public int getPlaceholderIcon() {
        if (splashConfig != null) {
            return splashConfig.getPlaceholderIcon();
        }
        return 0;
    }

    @Override
    public boolean isFeatureEnabled() {
        if (splashConfig != null) {
            return splashConfig.isFeatureEnabled();
        }
        // The only boolean getter here whose fallback is true; isPushEnabled instead reports false
        // when no splash config is set.
        return true;
    }

    @Nullable
    @Override
    public List<String> getWhiteList() {
        if (appConfig != null) {
            return appConfig.getWhiteList();
        }
        return null;
    }

    @Override
    public int getSmsPrefixId() {
        if (loginConfig != null) {
            return loginConfig.getSmsPrefixId();
        }
        return 0;
    }

    @NonNull
    @Override
    public String getJoinKey() {
        if (loginConfig != null) {
            return loginConfig.getJoinKey();
        }
        return "";
    }

    @NonNull
    @Override
    public String getCustomServiceAppKey() {
        if (loginConfig != null) {
            return loginConfig.getCustomServiceAppKey();
        }
        return "";
    }

    @NonNull
    @Override
    public String getCustomServiceAppName() {
        if (loginConfig != null) {
            return loginConfig.getCustomServiceAppName();
        }
        return "";
    }

    @Nullable
    @Override
    public List<OAuthItem> getOAuthItems() {
        if (loginConfig != null) {
            return loginConfig.getOAuthItems();
        }
        return null;
    }

    @NonNull
    @Override
    public String getSplashTitle() {
        if (splashConfig != null) {
            return splashConfig.getSplashTitle();
        }
        return "";
    }

    @NonNull
    @Override
    public String getSplashUrl() {
        if (splashConfig != null) {
            return splashConfig.getSplashUrl();
        }
        return "";
    }

    @NonNull
    @Override
    public String getSplashImage() {
        if (splashConfig != null) {
            return splashConfig.getSplashImage();
        }
        return "";
    }

    @NonNull
    @Override
    public String getLoginTitle() {
        if (splashConfig != null) {
            return splashConfig.getLoginTitle();
        }
        return "";
    }

    @NonNull
    @Override
    public String getPayAppKey() {
        if (payConfig != null) {
            return payConfig.getPayAppKey();
        }
        return "";
    }

    @NonNull
    @Override
    public String getPayUserAgent() {
        if (payConfig != null) {
            return payConfig.getPayUserAgent();
        }
        return "";
    }

    @Nullable
    @Override
    public Map<MTPayProvider.ResourceId, Integer> getPayResourceMap() {
        if (payConfig != null) {
            return payConfig.getPayResourceMap();
        }
        return null;
    }

    @Override
    public RawCall.Factory getCallFactory() {
        if (locationConfig != null) {
            return locationConfig.getCallFactory();
        }
        return null;
    }

    @Override
    public LocationLoaderFactory getLocationLoaderFactory() {
        if (locationConfig != null) {
            return locationConfig.getLocationLoaderFactory();
        }
        return null;
    }

    @NonNull
    @Override
    public String getDomain() {
        // AppEnvironmentImpl.getEnvName returns this domain when AppDelegate is set to use the
        // configured environment, so it is "" there without a location config.
        if (locationConfig != null) {
            return locationConfig.getDomain();
        }
        return "";
    }

    @Nullable
    @Override
    public List<ReactPackage> getReactPackages() {
        // Always returns a fresh list, empty when appConfig or its package list is null, so
        // callers can add to it without changing the delegate's list; the delegate's
        // getReactPackages is called twice when it is non-null.
        List<ReactPackage> reactPackages = new ArrayList<>(1);
        if (appConfig != null && appConfig.getReactPackages() != null) {
            reactPackages.addAll(appConfig.getReactPackages());
        }
        return reactPackages;
    }

    @Override
    public int getAppId() {
        // The getters from here on use the same null fallback written as a conditional: 0 for ids,
        // "" for strings and null for the AB test key list.
        return appConfig != null ? appConfig.getAppId() : 0;
    }

    @NonNull
    @Override
    public String getConfig() {
        return appConfig != null ? appConfig.getConfig() : "";
    }

    @NonNull
    @Override
    public String getRouterUrl() {
        return appConfig != null ? appConfig.getRouterUrl() : "";
    }

    @NonNull
    @Override
    public String getMallTestUrl() {
        return appConfig != null ? appConfig.getMallTestUrl() : "";
    }

    @NonNull
    @Override
    public String getMainApiTestUrl() {
        return appConfig != null ? appConfig.getMainApiTestUrl() : "";
    }

    @NonNull
    @Override
    public String getLocateAuthKey() {
        return appConfig != null ? appConfig.getLocateAuthKey() : "";
    }

    @Override
    public int getCatAppId() {
        return appConfig != null ? appConfig.getCatAppId() : 0;
    }

    @Override
    public int getMonitorAppId() {
        return appConfig != null ? appConfig.getMonitorAppId() : 0;
    }

    @NonNull
    @Override
    public String getSignatureMd5() {
        return appConfig != null ? appConfig.getSignatureMd5() : "";
    }

    @NonNull
    @Override
    public String getDebugAppKey() {
        return appConfig != null ? appConfig.getDebugAppKey() : "";
    }

    @NonNull
    @Override
    public String getReleaseAppKey() {
        return appConfig != null ? appConfig.getReleaseAppKey() : "";
    }

    @NonNull
    @Override
    public String getXiaomiAppId() {
        return appConfig != null ? appConfig.getXiaomiAppId() : "";
    }

    @NonNull
    @Override
    public String getXiaomiAppKey() {
        return appConfig != null ? appConfig.getXiaomiAppKey() : "";
    }

    @NonNull
    @Override
    public String getQQAppId() {
        return appConfig != null ? appConfig.getQQAppId() : "";
    }

    @Nullable
    @Override
    public List<String> getAbTestKeys() {
        return appConfig != null ? appConfig.getAbTestKeys() : null;
    }

    /**
     * The push settings the app registered (as its SplashConfig): null when the app has no push.
     */
    @Nullable
    public SplashConfig getPushConfig() {
        // The same reference getSplashConfig returns.
        return splashConfig;
    }

    public boolean isPushEnabled() {
        // False both when no splash config is set and when it reports the feature off, whereas
        // isFeatureEnabled answers true in the first case.
        return splashConfig != null && splashConfig.isFeatureEnabled();
    }

    /**
     * The notification icon.
     */
    public int getIconResId() {
        // Goes through getPlaceholderIcon, so it is 0 without a splash config.
        return getPlaceholderIcon();
    }

    /**
     * The metrics service settings the app registered (its ServiceConfig): null without metrics.
     */
    @Nullable
    public ServiceConfig getMetricsConfig() {
        // The same reference getServiceConfig returns: null until setServiceConfig is called.
        return serviceConfig;
    }

    /**
     * The pay settings: null, as no pay config is registered with Elephant, so the wallet is not set up.
     */
    @Nullable
    public PayConfig getWalletConfig() {
        // Returns whatever setPayConfig last stored, the same reference getPayConfig returns.
        return payConfig;
    }

    /**
     * React Native gets the app's name, channel and id, and the city: the one located last when
     * known, else the configured one.
     */
    public String getMrnAppName() {
        return getAppName();
    }

    public int getMrnAppId() {
        return getAppId();
    }

    public String getMrnChannel() {
        return getChannel();
    }

    public String getMrnAppKey() {
        // Read from AppDelegate's environment rather than from any config held here.
        return AppDelegate.getEnvironment().getAppKey();
    }

    public String getMrnCityId() {
        // Prefers the cached location; e.g. a cached city id of 10 gives "10", while no location
        // or an id of 0 or less gives "" from getMrnLocateCityId and the configured getCityId is
        // used, which is "-1" without an app config.
        String located = getMrnLocateCityId();
        return located.isEmpty() ? String.valueOf(getCityId()) : located;
    }

    public String getMrnCityName() {
        // No configured fallback here: without a cached location or name the result is "", unlike
        // getMrnCityId.
        return getMrnLocateCityName();
    }

    public String getMrnLocateCityId() {
        RetailLocation location = LocationCache.getInstance().getLocation();
        // LocationCache is read on every call, and a city id of 0 or less is treated like no
        // location.
        return location == null || location.getCityId() <= 0 ? "" : String.valueOf(location.getCityId());
    }

    public String getMrnLocateCityName() {
        RetailLocation location = LocationCache.getInstance().getLocation();
        // Never returns null: a missing location or city name gives "".
        return location == null || location.getCityName() == null ? "" : location.getCityName();
    }

    public static AppConfig2 getInstance() {
        // Initialization-on-demand holder: INSTANCE is created when getInstance first touches
        // ConfigHolder, and class initialization builds it only once even if several threads
        // arrive at the same time.
        return ConfigHolder.INSTANCE;
    }

    /**
     * Private so the holder's instance is the only one.
     */
    private AppConfig2() {
    }

    /**
     * The setters replace the reference without checks; passing null sends the matching getters
     * back to their defaults.
     */
    public void setAppConfig(com.meituan.retail.elephant.init.AppConfig2 appConfig) {
        this.appConfig = appConfig;
    }

    public void setLoginConfig(LoginConfig loginConfig) {
        this.loginConfig = loginConfig;
    }

    public void setInterceptorConfig(InterceptorConfig interceptorConfig) {
        this.interceptorConfig = interceptorConfig;
    }

    public void setSplashConfig(SplashConfig splashConfig) {
        this.splashConfig = splashConfig;
    }

    public ServiceConfig getServiceConfig() {
        return serviceConfig;
    }

    public void setServiceConfig(ServiceConfig serviceConfig) {
        this.serviceConfig = serviceConfig;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    public SplashConfig getSplashConfig() {
        return splashConfig;
    }

    private static class ConfigHolder {
        /**
         * Created during ConfigHolder's class initialization, which the JVM runs on its first use
         * from getInstance.
         */
        private static final AppConfig2 INSTANCE = new AppConfig2();
    }
}
