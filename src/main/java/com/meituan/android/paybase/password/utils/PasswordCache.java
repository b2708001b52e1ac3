/*
 * Keeps one process-wide string map behind static calls: put and putAll create it on first use and
 * add entries, and clear drops it so the next put starts fresh.
 */
package com.meituan.android.paybase.password.utils;

import com.meituan.android.paybase.utils.CollectionUtils;

import java.util.HashMap;

public final class PasswordCache {

    private static HashMap<String, String> cache;

    public synchronized static void putAll(HashMap<String, String> map) {
        if (null == cache) {
            cache = new HashMap<>();
        }
        if (!CollectionUtils.isEmpty(map)) {
            cache.putAll(map);
        }
    }

    public synchronized static void put(String key, String value) {
        if (null == cache) {
            cache = new HashMap<>();
        }
        // Null keys are skipped, but a null value is stored.
        if (null != key) {
            cache.put(key, value);
        }
    }

    /**
     * Returns the live map itself, and null before the first put or after clear.
     */
    public static HashMap<String, String> getCache() {
        return cache;
    }

    public synchronized static void clear() {
        cache = null;
    }
}
