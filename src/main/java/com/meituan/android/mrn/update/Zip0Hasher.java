package com.meituan.android.mrn.update;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.common.StorageUtils;

/**
 * The zip0 MD5 of each installed bundle version (the server's hash of its uncompressed zip, which diff updates
 * start from), kept when the bundle is installed.
 */
public enum Zip0Hasher {
    INSTANCE;

    private static final String PREFIX = "zip0_";

    private SharedPreferences storage() {
        Context context = AppContextHolder.getContext();
        if (context == null) {
            throw new IllegalStateException("MRN is not started");
        }
        return StorageUtils.getStorage(context);
    }

    /** The kept hash, or null when none was kept. */
    public String hash(String bundleName, String bundleVersion) {
        return storage().getString(PREFIX + bundleName + "_" + bundleVersion, null);
    }

    void put(String bundleName, String bundleVersion, String md5Zip0) {
        storage().edit().putString(PREFIX + bundleName + "_" + bundleVersion, md5Zip0).apply();
    }
}
