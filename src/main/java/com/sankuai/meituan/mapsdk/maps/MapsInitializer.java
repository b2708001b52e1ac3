package com.sankuai.meituan.mapsdk.maps;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.uuid.GetUUID;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.mapsdk.mapcore.ServiceLocator;
import com.sankuai.meituan.mapsdk.mapcore.area.OutlineConfigManager;
import com.sankuai.meituan.mapsdk.mapcore.config.CommonManager;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class MapsInitializer {

    /**
     * Starts null. getAppContext and getLegacyContext return null until initMapSDK sets it.
     */
    private static Context appContext = null;

    private static boolean initialized = false;

    /**
     * Starts at -2. getSdkVersion reads it under the class lock.
     */
    private static int sdkVersion = -2;

    private static boolean mapUsable = false;

    private static int legacyVersion = -1;

    @Retention(RetentionPolicy.SOURCE)
    public @interface MapType {
    }

    /**
     * Takes the application context that the SDK reads its defaults with (the default marker icon,
     * reports, the location sensor) and opens the SDK's services; the first call also asks the
     * config and outline servers, in the background.
     */
    public static synchronized void initMapSDK(Context context) {
        if (context == null) {
            return;
        }
        appContext = context.getApplicationContext();
        ServiceLocator.init(appContext);
        if (!initialized) {
            initialized = true;
            Jarvis.newExecutor("mapsdk-config").execute(new Runnable() {
                @Override
                public void run() {
                    updateServices(appContext);
                }
            });
        }
    }

    /**
     * Keeps the install's uuid, takes the map type the config server gives it, and the newest
     * outline of the regions.
     */
    static void updateServices(Context context) {
        MapPreferences preferences = MapPreferences.getInstance();
        String uuid = preferences.getUuid();
        if (TextUtils.isEmpty(uuid)) {
            uuid = GetUUID.getInstance().getUUID(context);
            preferences.setUuid(uuid);
        }
        Map<String, String> query = new HashMap<>();
        query.put("platform", "android");
        query.put("uuid", uuid);
        query.put("key", preferences.getMapKey());
        int mapType = CommonManager.requestMapType(query, uuid);
        if (mapType != Integer.MIN_VALUE) {
            MapTypeStore.setMapType(mapType);
        }
        OutlineConfigManager.requestOutline(query);
    }

    public static synchronized int getSdkVersion() {
        return sdkVersion;
    }


    /**
     * Resolved by name at runtime, so there is no compile-time dependency on that class. Returns
     * false when the class or method is absent or the call fails in any way.
     */
    public static boolean canMapBeUsed() {
        boolean ret = false;
        try {
            Class<?> clazz = Class.forName("com.meituan.mtmap.mtsdk.api.MapInitializer");
            Method method = clazz.getMethod("mapCanBeUsed");
            method.setAccessible(true);
            // Unboxing a null result throws, which the catch turns into false.
            ret = (boolean) method.invoke(null);
        } catch (Throwable t) {
        }
        return ret;
    }

    @Deprecated
    public static Context getLegacyContext() {
        return MapsInitializer.getAppContext();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Deprecated
    public static int getLegacyVersion() {
        return legacyVersion;
    }
}
