package com.meituan.mmp.dev.inspector.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.Map;

/**
 * The mini-program's key/value storage, as the developer tools see it.
 */
public class StorageAdapter {
    private final SharedPreferences preferences;

    public StorageAdapter(Context context, AppConfig appConfig) {
        preferences = MMPEnvHelper.getSharedPreferences(context, "mmp_storage_" + appConfig.getAppId());
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
