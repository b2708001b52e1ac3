package com.meituan.android.mrn.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * MRN's own settings store (one preferences file), read by the debug and environment switches and backing the
 * persistent maps.
 */
public final class StorageUtils {
    private static final String NAME = "mrn_storage";

    public static SharedPreferences getStorage(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getStorage(context).getString(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getStorage(context).getBoolean(key, defaultValue);
    }
}
