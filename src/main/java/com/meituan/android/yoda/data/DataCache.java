package com.meituan.android.yoda.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The cached data of verification requests, by request code.
 */
public final class DataCache {
    private static final Map<String, CachedData> CACHE = new ConcurrentHashMap<>();

    private DataCache() {
    }

    public static void put(String requestCode, CachedData data) {
        CACHE.put(requestCode, data);
    }

    public static CachedData get(String requestCode) {
        return requestCode == null ? null : CACHE.get(requestCode);
    }
}
