package com.meituan.mmp.dev.inspector.network;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Inspection data (response bodies) kept by key, every key under this storage's prefix.
 */
public class PrefixedStorage {
    protected String prefix = "mmp-inspector-";
    private final SharedPreferences preferences;

    public PrefixedStorage(Context context) {
        preferences = context.getSharedPreferences("mmp_inspector", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        preferences.edit().putString(prefix + key, value).apply();
    }

    public String get(String key) {
        return preferences.getString(prefix + key, null);
    }
}
