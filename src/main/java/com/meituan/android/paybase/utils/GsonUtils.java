/*
 * Shares one Gson instance, created on first getGson call through the holder-class idiom, which
 * the JVM initializes once.
 */
package com.meituan.android.paybase.utils;

import com.google.gson.Gson;

/**
 * Gson 基础工具类
 */
public final class GsonUtils {
    private static class GsonHolder {
        private static final Gson gson = new Gson();
    }

    public static Gson getGson() {
        return GsonHolder.gson;
    }
}
