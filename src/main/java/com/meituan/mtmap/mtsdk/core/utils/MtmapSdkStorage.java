/*
 * A process-wide string key-value store backed by a named storage center instance. It is created
 * lazily on the first getInstance call and bound to the application context, so the contexts
 * passed by later callers are ignored.
 */
package com.meituan.mtmap.mtsdk.core.utils;

import android.content.Context;
import android.support.annotation.NonNull;

public class MtmapSdkStorage {
    private com.meituan.android.cipstorage.CIPStorageCenter storage;
    /**
     * volatile makes the double-checked creation in getInstance publish a fully constructed
     * instance to other threads.
     */
    private volatile static MtmapSdkStorage instance = null;

    private MtmapSdkStorage(@NonNull Context context, String name) {
        storage = com.meituan.android.cipstorage.CIPStorageCenter.instance(context.getApplicationContext(), name);
    }

    public static MtmapSdkStorage getInstance(@NonNull Context context) {
        if (instance == null) {
            synchronized (MtmapSdkStorage.class) {
                if (instance == null) {
                    instance = new MtmapSdkStorage(context, "map_mtmap_sdk");
                }
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        storage.putString(key, value, com.meituan.android.cipstorage.CIPStorageType.DEFAULT);
    }

    public String get(String key) {
        // A missing key reads as an empty string, not null.
        return storage.getString(key, "", com.meituan.android.cipstorage.CIPStorageType.DEFAULT);
    }
}
