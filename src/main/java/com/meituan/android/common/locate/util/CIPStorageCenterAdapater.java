/*
 * Presents a CIPStorageCenter through the SharedPreferences interface, so code written against
 * preferences can read and write that storage. Each getter forwards its key and default straight
 * to the storage center. edit returns an inner editor whose put, remove and clear calls go to the
 * same storage center at once instead of being buffered. Because of that, commit only reports true
 * and apply returns at once. Change listeners are not offered: registering or unregistering one
 * throws UnsupportedOperationException.
 */
package com.meituan.android.common.locate.util;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.meituan.android.cipstorage.CIPStorageCenter;

import java.util.Map;
import java.util.Set;

public class CIPStorageCenterAdapater implements SharedPreferences {

    /**
     * Backing store for every read and every editor write, set once by the constructor.
     */
    private CIPStorageCenter cipStorageCenter;

    public CIPStorageCenterAdapater(CIPStorageCenter cipStorageCenter) {
        this.cipStorageCenter = cipStorageCenter;
    }

    @Override
    public Map<String, ?> getAll() {
        return this.cipStorageCenter.getAll();
    }

    @Override
    @Nullable
    public String getString(String key, @Nullable String defValue) {
        return this.cipStorageCenter.getString(key, defValue);
    }

    @Override
    @Nullable
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        return this.cipStorageCenter.getStringSet(key, defValues);
    }

    @Override
    public int getInt(String key, int defValue) {
        return this.cipStorageCenter.getInt(key, defValue);
    }

    @Override
    public long getLong(String key, long defValue) {
        return this.cipStorageCenter.getLong(key, defValue);
    }

    @Override
    public float getFloat(String key, float defValue) {
        return this.cipStorageCenter.getFloat(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return this.cipStorageCenter.getBoolean(key, defValue);
    }

    @Override
    public boolean contains(String key) {
        return this.cipStorageCenter.contains(key);
    }

    @Override
    public Editor edit() {
        // Each call builds a new editor, but they all share this adapter's storage center, so no
        // editor holds pending edits of its own.
        return new EditorImpl();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        // This throws for any listener, null included, so changes cannot be observed through this
        // adapter.
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        throw new UnsupportedOperationException();
    }

    /**
     * Each method returns the editor itself for chaining. Each step reaches the storage center as
     * soon as it is called, even if commit is never called.
     */
    public class EditorImpl implements Editor {

        @Override
        public Editor putString(String key, @Nullable String value) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putString(key, value);
            return this;
        }

        @Override
        public Editor putStringSet(String key, @Nullable Set<String> values) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putStringSet(key, values);
            return this;
        }

        @Override
        public Editor putInt(String key, int value) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putInt(key, value);
            return this;
        }

        @Override
        public Editor putLong(String key, long value) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putLong(key, value);
            return this;
        }

        @Override
        public Editor putFloat(String key, float value) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putFloat(key, value);
            return this;
        }

        @Override
        public Editor putBoolean(String key, boolean value) {
            CIPStorageCenterAdapater.this.cipStorageCenter.putBoolean(key, value);
            return this;
        }

        @Override
        public Editor remove(String key) {
            CIPStorageCenterAdapater.this.cipStorageCenter.remove(key);
            return this;
        }

        @Override
        public Editor clear() {
            CIPStorageCenterAdapater.this.cipStorageCenter.clear();
            return this;
        }

        @Override
        public boolean commit() {
            // Returns true without checking anything, because the put and remove calls have
            // already been forwarded.
            return true;
        }

        @Override
        public void apply() {

        }
    }
}
