package com.meituan.android.mrn.container;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.android.mrn.common.StorageUtils;
import com.meituan.android.mrn.monitor.MRNMonitor;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the bundles of the MRN pages that are open. A page still listed when the app starts again was killed with
 * the process: it is reported as force killed and the list starts anew.
 */
public final class ContainerManager {
    private static final String KEY = "mrn_open_pages";

    static synchronized void pageOpened(Context context, String bundleName) {
        update(context, bundleName, true);
    }

    static synchronized void pageClosed(Context context, String bundleName) {
        update(context, bundleName, false);
    }

    private static void update(Context context, String bundleName, boolean open) {
        SharedPreferences storage = StorageUtils.getStorage(context);
        Set<String> pages = new HashSet<>(storage.getStringSet(KEY, new HashSet<String>()));
        if (open) {
            pages.add(bundleName);
        } else {
            pages.remove(bundleName);
        }
        storage.edit().putStringSet(KEY, pages).apply();
    }

    public static synchronized void checkPageForceKilled(Context context) {
        SharedPreferences storage = StorageUtils.getStorage(context);
        for (String bundleName : storage.getStringSet(KEY, new HashSet<String>())) {
            MRNMonitor.getInstance().report("pageForceKilled." + bundleName, 1);
        }
        storage.edit().remove(KEY).apply();
    }
}
