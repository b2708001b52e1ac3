/*
 * Named preference handle that forwards every typed get, put and remove to the SecurePreferences
 * singleton, passing its own name as the namespace, so its keys are stored under that name's
 * prefix. Instances are cached per name through weak references. Callers asking for the same name
 * share one object while it is reachable, and a fresh one is made after it is collected.
 */
package com.meituan.retail.client.android.app;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class RetailPreferences {
    /**
     * Initial capacity 2 with load factor 1.0. The map is accessed only inside the class lock in
     * getInstance.
     */
    private static final Map<String, WeakReference<RetailPreferences>> instances = new HashMap<>(2, 1.0f);
    private String preferenceName;

    public static RetailPreferences getInstance(String name) {
        synchronized (RetailPreferences.class) {
            RetailPreferences prefs = null;
            // A collected referent yields null here, which falls through to creating and storing a
            // replacement.
            if (instances.containsKey(name) && instances.get(name) != null) {
                prefs = instances.get(name).get();
            }
            if (prefs == null) {
                prefs = new RetailPreferences(name);
                instances.put(name, new WeakReference<>(prefs));
            }
            return prefs;
        }
    }

    public static RetailPreferences getDefault() {
        // Same as getInstance with a fixed name, so it shares the same cache.
        return getInstance("retailcpreference");
    }

    private RetailPreferences(String preferenceName) {
        this.preferenceName = preferenceName;
    }

    public int getInt(String key, int defaultValue) {
        return SecurePreferences.getInstance().getInt(key, defaultValue, preferenceName);
    }

    public void putInt(String key, int value) {
        SecurePreferences.getInstance().putInt(key, value, preferenceName);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SecurePreferences.getInstance().getBoolean(key, defaultValue, preferenceName);
    }

    public void putBoolean(String key, boolean value) {
        SecurePreferences.getInstance().putBoolean(key, value, preferenceName);
    }

    @Deprecated
    public boolean putBooleanLegacy(String key, boolean value) {
        SecurePreferences.getInstance().putBoolean(key, value, preferenceName);
        return true;
    }

    public long getLong(String key, long defaultValue) {
        return SecurePreferences.getInstance().getLong(key, defaultValue, preferenceName);
    }

    public void putLong(String key, long value) {
        SecurePreferences.getInstance().putLong(key, value, preferenceName);
    }

    @Deprecated
    public boolean putLongLegacy(String key, long value) {
        SecurePreferences.getInstance().putLong(key, value, preferenceName);
        return true;
    }

    public String getString(String key, String defaultValue) {
        return SecurePreferences.getInstance().getString(key, defaultValue, preferenceName);
    }

    public void putString(String key, String value) {
        SecurePreferences.getInstance().putString(key, value, preferenceName);
    }

    public void remove(String key) {
        SecurePreferences.getInstance().remove(key, preferenceName);
    }
}
