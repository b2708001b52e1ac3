/*
 * Builds download paths under a hidden directory on external storage; the root path is read once,
 * when the class loads.
 */
package com.meituan.retail.tide.utils;

import android.os.Environment;

import java.io.File;

public final class StoragePaths {

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".gclove";

    public static final String BASE_DIR = ROOT_DIR;

    public static final String DOWNLOAD_DIR = BASE_DIR + File.separator + "downloads";

    public static final String AUTO_DOWNLOAD_DIR = DOWNLOAD_DIR + File.separator + "auto";

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
    }

    public static String getAutoDownloadPath(String url) {
        // Names the file by the MD5 hex of the URL's bytes in the default charset, so a given URL
        // maps to the same file every time.
        return AUTO_DOWNLOAD_DIR + File.separator + Md5Utils.md5(url.getBytes());
    }

    public static String getDownloadPath(String fileName) {
        return DOWNLOAD_DIR + File.separator + fileName;
    }
}
