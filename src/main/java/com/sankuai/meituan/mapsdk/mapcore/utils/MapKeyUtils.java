/*
 * Keeps two map keys: one set from code through setConfiguredKey, and one read from the app
 * manifest's meta-data and cached in a volatile field. readMapKey uses double-checked locking, so
 * concurrent first calls read the manifest only once.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class MapKeyUtils {

    private MapKeyUtils() {
    }

    private static volatile String mapKey;

    private static String configuredKey;

    public static void setConfiguredKey(String configuredKey) {
        MapKeyUtils.configuredKey = configuredKey;
    }

    public static String getConfiguredKey() {
        return configuredKey;
    }

    /**
     * Map Key 仅获取一次, 不进行动态改变
     */
    public static String readMapKey(Context context) {
        // Without a context the cached value is returned, which is null if no earlier call found a
        // key.
        if (context == null) {
            return mapKey;
        }
        if (mapKey == null) {
            synchronized (MapKeyUtils.class) {
                if (mapKey == null) {
                    try {
                        ApplicationInfo appInfo = context.getPackageManager()
                                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                        Bundle metaData = appInfo.metaData;
                        // A missing meta-data bundle throws inside the try and is logged. Either
                        // that or a missing entry leaves mapKey null, so the next call with a
                        // context reads the manifest again.
                        mapKey = metaData.getString("MeituanMapSDK");
                    } catch (PackageManager.NameNotFoundException e) {
                        MapLog.logException(e);
                    } catch (Exception e) {
                        MapLog.logException(e);
                    }
                }
            }
        }
        return mapKey;
    }
}
