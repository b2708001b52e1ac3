package com.meituan.mtmap.mtsdk.api;

import android.content.Context;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.mtmap.mtsdk.api.module.loader.LibraryLoader;
import com.meituan.mtmap.mtsdk.core.HttpRequestAdapter;
import com.meituan.mtmap.mtsdk.core.MapSdkInfo;
import com.meituan.mtmap.mtsdk.core.utils.RenderLogRecord;
import com.meituan.mtmap.rendersdk.HttpCallback;
import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.LogRecord;

/**
 * Sets the map SDK up: keeps the application context, the device uuid and the map key, and joins
 * the renderer to the SDK's HTTP client and log.
 */
public final class MapInitializer {
    private static final String VERSION = "1.0.0";
    private static volatile Context applicationContext;
    private static volatile String uuid;
    private static volatile String mapKey;

    private MapInitializer() {
    }

    public static void initMapSDK(Context context, String deviceUuid) {
        uuid = deviceUuid;
        initMapSDK(context);
    }

    public static synchronized void initMapSDK(Context context) {
        if (applicationContext != null || context == null) {
            return;
        }
        applicationContext = context.getApplicationContext();
        InnerInitializer.initInnerSDK(applicationContext);
        HttpCallback.setRequestFactory(new HttpCallback.RequestFactory() {
            @Override
            public HttpCallback.HttpRequest create() {
                return new HttpRequestAdapter();
            }
        });
        LogRecord.register(new RenderLogRecord());
        Sniffer.reportEvent("MD_map", "mt_sdk", MapSdkInfo.SnifferEvent.INIT_SUCCESS);
    }

    public static void setMapKey(String key) {
        mapKey = key;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    public static String getVersion() {
        return VERSION;
    }

    /**
     * Whether a map can be shown: the SDK is set up and the render library is loaded.
     */
    public static boolean mapCanBeUsed() {
        return applicationContext != null && LibraryLoader.isLoaded();
    }
}
