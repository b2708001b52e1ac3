package com.sankuai.meituan.android.knb;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.ui.UiConfig;
import com.meituan.retail.android.common.log.Logger2;
import com.sankuai.meituan.android.knb.util.BabelReporter;
import com.sankuai.meituan.android.knb.util.WebCrashReport;

import java.util.Set;

/**
 * The web container's settings: the hosts and schemes pages may use, the app's bridge adapter and the
 * app's information for pages, given once at start.
 */
public final class KNBDebugSettings {
    private static Context context;
    private static WhiteListConfig whiteListConfig;
    private static Impl impl;
    private static InfoProvider infoProvider;
    private static String screenInfo;
    private static String appName;
    private static boolean oneKeyEnabled;
    private static DeferredInitializer deferredInitializer;
    private static Logger2 logger;

    public static void init(Context ctx, WhiteListConfig whiteList, Impl knbImpl, com.dianping.titansadapter.a bridge,
                            String screen, String app, InfoProvider info) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        whiteListConfig = whiteList;
        impl = knbImpl;
        infoProvider = info;
        screenInfo = screen;
        appName = app;
        JsHandlerFactory.setBridgeAdapter(bridge);
        JsHandlerFactory.addValidDomains(whiteList.getWhiteHosts());
        KnbExecutor.getInstance().setContext(context);
        WebCrashReport.initialize(context);
        BabelReporter.initBabel(context);
    }

    /**
     * True in a debuggable build.
     */
    public static boolean isDebug() {
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True while the developer switch (one-key mode) is on, or in a debuggable build.
     */
    public static boolean isDebugMode() {
        return oneKeyEnabled || isDebug();
    }

    public static void setOneKeyEnabled(boolean enabled) {
        oneKeyEnabled = enabled;
    }

    /**
     * A page may show in the container when its host is a white host or lies under one; before init every
     * page may.
     */
    public static boolean isValidUrl(String url) {
        if (whiteListConfig == null) {
            return true;
        }
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        for (String white : whiteListConfig.getWhiteHosts()) {
            if (host.equals(white) || host.endsWith("." + white)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A URL of another scheme may be opened outside the page when its scheme is listed.
     */
    public static boolean isSafeScheme(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        return scheme != null && whiteListConfig != null && whiteListConfig.getSchemes().contains(scheme);
    }

    public static DeferredInitializer getDeferredInitializer() {
        return deferredInitializer;
    }

    public static void setDeferredInitializer(DeferredInitializer initializer) {
        deferredInitializer = initializer;
    }

    public static void setLogger(Logger2 appLogger) {
        logger = appLogger;
    }

    public static Logger2 getLogger() {
        return logger;
    }

    public static InfoProvider getInfoProvider() {
        return infoProvider;
    }

    public static UiConfig getUiConfig() {
        return impl != null ? impl.getUiConfig() : new UiConfig();
    }

    public static String getAppName() {
        return appName;
    }

    public static String getScreenInfo() {
        return screenInfo;
    }

    /**
     * The hosts and schemes pages may use.
     */
    public interface WhiteListConfig {
        @NonNull
        Set<String> getWhiteHosts();

        @NonNull
        Set<String> getSchemes();
    }

    /**
     * The container's look: the page chrome's icons.
     */
    public interface Impl {
        UiConfig getUiConfig();
    }

    /**
     * What the app tells its pages; each value is read when asked.
     */
    public interface InfoProvider {
        String getToken();

        String getCityId();

        String getLatitude();

        String getLongitude();

        String getUserId();

        String getUuid();

        String getDeviceId();

        String getUserAgent();

        String getHost();
    }
}
