/*
 * Wraps a named private SharedPreferences file and shares one helper per name through a map of
 * weak references. getInstance reuses a helper while something still holds it and builds a new one
 * once it has been collected; the class lock guards the map.
 */
package com.meituan.retail.tide.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.retail.tide.TideApplication;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class PreferenceHelper {

    private static final Map<String, WeakReference<PreferenceHelper>> instances = new HashMap<String, WeakReference<PreferenceHelper>>(2, 1.0f);

    private SharedPreferences preferences;

    public static PreferenceHelper getInstance(String name) {
        synchronized (PreferenceHelper.class) {
            PreferenceHelper seedPreference = null;
            // The entry stays in the map after its helper is collected, so get() can return null
            // here and a new helper replaces the stale reference.
            if (instances.containsKey(name) && instances.get(name) != null) {
                seedPreference = instances.get(name).get();
            }

            if (seedPreference == null) {
                seedPreference = new PreferenceHelper(name);
                instances.put(name, new WeakReference<PreferenceHelper>(seedPreference));
            }

            return seedPreference;
        }
    }

    public static PreferenceHelper getDefault() {
        return getInstance("retailcpreference");
    }

    private PreferenceHelper(String name) {
        Application application = TideApplication.getApplication();
        preferences = application.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean putLong(final String key, final long value) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putLong(key, value).commit();
    }
}
