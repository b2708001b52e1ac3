/*
 * Hands out StorageCenter instances by file name, optionally wrapped in SecureStorage, using
 * either a supplied context or the app-wide one from AppConfig2.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;

import com.meituan.android.cipstorage.SecureStorage;
import com.meituan.android.cipstorage.StorageCenter;
import com.meituan.android.paybase.config.AppConfig2;

/**
 * 获取StorageUtils工具
 */
public final class StorageUtils {

    /**
     * The one-argument overloads depend on this, so AppConfig2 must hold a context before they
     * run, or they throw IllegalStateException.
     */
    private static Context getAppContext() {
        Context context = AppConfig2.getInstance().getContext();
        if (context == null) {
            throw new IllegalStateException("context is null");
        }
        return context;
    }

    public static StorageCenter getStorage(String filename) {
        return StorageCenter.getInstance(getAppContext(), filename);
    }

    public static StorageCenter getStorage(Context context, String filename) {
        return StorageCenter.getInstance(context, filename);
    }

    /**
     * Wraps the plain storage of the same file name, so both views share one StorageCenter lookup.
     */
    public static SecureStorage getSecureStorage(String filename) {
        return SecureStorage.wrap(getStorage(filename));
    }

    public static SecureStorage getSecureStorage(Context context, String filename) {
        return SecureStorage.wrap(getStorage(context, filename));
    }
}
