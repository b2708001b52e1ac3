package com.sankuai.meituan.android.knb;

import android.content.Context;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import org.json.JSONObject;

import java.util.Collections;

/**
 * The KNB remote config (Horn key "knb_config") and the container's start settings.
 */
public final class KNBConfigStore {
    private static volatile JSONObject config = new JSONObject();
    private static String appKey;
    private static String defaultHost;
    private static boolean firstLaunch;

    public static void init(Context context) {
        Horn.init(context);
        Horn.register("knb_config", new HornCallback() {
            @Override
            public void onChanged(boolean success, String result) {
                if (success) {
                    try {
                        config = new JSONObject(result);
                    } catch (Exception ignored) {
                    }
                }
            }
        }, Collections.<String, Object>singletonMap("appKey", String.valueOf(appKey)));
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return config.optBoolean(key, defaultValue);
    }

    /**
     * The config value of the key when it has the given type, else null.
     */
    public static <T> T getValue(String key, Class<T> type) {
        Object value = config.opt(key);
        return type.isInstance(value) ? type.cast(value) : null;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void setDefaultHost(String host) {
        defaultHost = host;
    }

    public static String getDefaultHost() {
        return defaultHost;
    }

    public static void setFirstLaunch(boolean first) {
        firstLaunch = first;
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }
}
