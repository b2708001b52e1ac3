/*
 * Reads and writes the SDK's persisted uuid, map key and app id in the SharedPreferences object
 * that ServiceLocator returns for STORAGE_PREFERENCES. One lazily created instance is shared, and
 * writes use apply(), which updates memory at once and the disk in the background.
 */
package com.sankuai.meituan.mapsdk.mapcore.preference;

import android.content.SharedPreferences;

import com.sankuai.meituan.mapsdk.mapcore.ServiceLocator;

public class MapPreferences {

    private volatile static MapPreferences instance;

    private SharedPreferences preferences;

    private MapPreferences() {
        // Cast directly, so ServiceLocator must already hold a SharedPreferences for this name
        // when the first instance is made.
        this.preferences = (SharedPreferences) ServiceLocator.getStorage("STORAGE_PREFERENCES");
    }

    public static MapPreferences getInstance() {
        if (instance == null) {
            synchronized (MapPreferences.class) {
                if (instance == null) {
                    instance = new MapPreferences();
                }
            }
        }
        return instance;
    }

    /**
     * 获取uuid
     */
    public String getUuid() {
        return preferences.getString("uuid", null);
    }

    public void setUuid(String uuid) {
        preferences.edit().putString("uuid", uuid).apply();
    }

    public void setMapKey(String mapKey) {
        preferences.edit().putString("map_key", mapKey).apply();
    }

    /**
     * Defaults differ by key: a missing map key gives an empty string, a missing uuid gives null,
     * and a missing appId gives 0.
     */
    public String getMapKey() {
        return preferences.getString("map_key", "");
    }

    public int getAppId() {
        return preferences.getInt("appId", 0);
    }
}
