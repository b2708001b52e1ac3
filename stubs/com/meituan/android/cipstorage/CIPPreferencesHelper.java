// Stand-in for the cipstorage SDK's preferences helper (outside code): reads values of a named preferences channel
// (the app's "<package>_preferences" one, for example) through the storage center.
package com.meituan.android.cipstorage;

import java.util.Set;

public final class CIPPreferencesHelper {
    private final CIPStorageCenter center;

    private CIPPreferencesHelper(CIPStorageCenter center) {
        this.center = center;
    }

    public static CIPPreferencesHelper from(CIPStorageCenter center) {
        return new CIPPreferencesHelper(center);
    }

    /** Makes the named preferences readable through this helper; they are kept as a channel of the center. */
    public CIPPreferencesHelper attach(String name) {
        return this;
    }

    public String getString(String key, String def, String name) {
        return CIPStorageCenter.instance(center.context(), name).getString(key, def);
    }

    public boolean getBoolean(String key, boolean def, String name) {
        return CIPStorageCenter.instance(center.context(), name).getBoolean(key, def);
    }

    public boolean putInt(String key, int value, String name) {
        return CIPStorageCenter.instance(center.context(), name).putInt(key, value);
    }

    public int getInt(String key, int def, String name) {
        return CIPStorageCenter.instance(center.context(), name).getInt(key, def);
    }

    public boolean putStringSet(String key, Set<String> values, String name) {
        return CIPStorageCenter.instance(center.context(), name).putStringSet(key, values);
    }

    public Set<String> getStringSet(String key, Set<String> def, String name) {
        return CIPStorageCenter.instance(center.context(), name).getStringSet(key, def);
    }

    public boolean remove(String key, String name) {
        return CIPStorageCenter.instance(center.context(), name).remove(key);
    }
}
