/*
 * Holds a process-wide singleton that hands out a preference store by key, opening that store
 * lazily on first use. init must run first, because getStorage reads the static instance without a
 * null check and would throw NullPointerException before it. The first init also calls Jarvis.init
 * under the class lock.
 */
package com.sankuai.meituan.mapsdk.mapcore;

import android.content.Context;
import android.content.SharedPreferences;

public class ServiceLocator {
    static final String STORAGE_PREFERENCES = "STORAGE_PREFERENCES";
    private volatile SharedPreferences preferences;
    private static Context appContext;
    private static volatile ServiceLocator instance;

    private ServiceLocator(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void init(Context context) {
        if (instance == null) {
            synchronized (ServiceLocator.class) {
                if (instance == null) {
                    JarvisInitializer.initJarvis();
                    instance = new ServiceLocator(context);
                }
            }
        }
    }

    public static Object getStorage(String target) {
        switch (target) {
            case STORAGE_PREFERENCES:
                return instance.getSharedPreferences();
        }
        // Any key other than STORAGE_PREFERENCES gives null; a null key makes the switch throw.
        return null;
    }

    private SharedPreferences getSharedPreferences() {
        if (preferences == null) {
            // The format has only "%s", so the file name is just "map_androidsdk".
            String prefFilename = String.format("%s", "map_androidsdk");
            preferences = PreferenceOpener.openPreferences(appContext, prefFilename);
        }
        return preferences;
    }
}
