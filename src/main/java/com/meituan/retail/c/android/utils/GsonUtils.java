package com.meituan.retail.c.android.utils;

import com.google.gson.Gson;

/**
 * The one Gson the app's bridges and network converters share.
 */
public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
