package com.meituan.mtmap.mtsdk.api.module.loader;

import com.meituan.android.common.sniffer.Sniffer;
import com.meituan.mtmap.mtsdk.core.MapSdkInfo;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;

/**
 * Loads the native render library once. Until it is loaded no native map call is made.
 */
public final class LibraryLoader {
    private static final String LIBRARY = "mtmap";
    private static volatile boolean loaded;

    private LibraryLoader() {
    }

    public static synchronized void load() {
        if (loaded) {
            return;
        }
        try {
            System.loadLibrary(LIBRARY);
            loaded = true;
            Sniffer.reportEvent("MD_map", "mt_sdk", MapSdkInfo.SnifferEvent.SO_LOAD_SUCCESS);
        } catch (UnsatisfiedLinkError | SecurityException e) {
            LogUtil.error("render library not loaded: " + e.getMessage());
        }
    }

    public static boolean isLoaded() {
        return loaded;
    }
}
