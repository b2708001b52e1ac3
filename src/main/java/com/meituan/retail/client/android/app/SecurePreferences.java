/*
 * Singleton key-value store over one CIPStorageCenter channel, with typed put, get and remove
 * calls that each take a per-call namespace. Writes go only to the CIP store, under a key prefixed
 * with that namespace. Reads return the CIP value when the prefixed key exists; otherwise they
 * fall back to a SharedPreferences file named after the namespace, read with the bare key. init
 * must be called before any other method, since both the channel and the fallback files need its
 * context. The channel is opened lazily on first use and then reused.
 */
package com.meituan.retail.client.android.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;

import java.io.File;

public class SecurePreferences {

    /**
     * Together with the namespace field, fixes the CIP channel name as namespace:identifier when
     * the storage is first opened.
     */
    private String identifier;
    private Context context;
    /**
     * Instance-wide namespace, used for the channel name and by the file helpers. The namespace
     * parameters on the get, put and remove methods shadow it and mean a per-call key prefix
     * instead.
     */
    private String namespace;
    private CIPStorageCenter cipStorage;
    private SecurePreferences() {

    }

    public static SecurePreferences getInstance() {
        return SecurePreferencesHolder.INSTANCE;
    }

    public void init(Context context, String identifier, String namespace) {
        this.context = context;
        this.identifier = identifier;
        this.namespace = namespace;
    }


    // ================== 私有方法 ===================================

    private CIPStorageCenter getStorage() {
        // Once created, the channel is kept, so a later init call does not switch it.
        if (cipStorage != null) {
            return cipStorage;
        }
        cipStorage = CIPStorageCenter.instance(context, namespace + ":" + identifier);

        return cipStorage;
    }

    /**
     * Dereferences context directly, so it throws NullPointerException if init has not run.
     */
    private SharedPreferences getSharedPreferences(String namespace) {
        return context.getSharedPreferences(namespace, Context.MODE_PRIVATE);
    }

    /**
     * A null or empty namespace returns the key unchanged. Namespace "settings" with key "count"
     * gives "settings:count".
     */
    private static String joinKey(String namespace, String key) {
        if (TextUtils.isEmpty(namespace)) {
            return key;
        }
        return namespace + ':' + key;
    }
    // ================== 私有方法 结束 ==============================

    // Boolean ===========================
    public boolean putBoolean(String key, boolean value, String namespace) {
        return putBoolean(key, value, CIPStorageType.DEFAULT, namespace);
    }

    public boolean putBoolean(String key, boolean value, CIPStorageType securityPolicy, String namespace) {
        // Called for its side effect of opening cipStorage, which the next line then reads
        // directly.
        getStorage();
        return cipStorage.putBoolean(joinKey(namespace, key), value, securityPolicy);
    }

    public boolean getBoolean(String key, boolean def, String namespace) {
        return getBoolean(key, def, CIPStorageType.DEFAULT, namespace);
    }

    public boolean getBoolean(String key, boolean def, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        // Example: getInt with key count and namespace settings first checks settings:count in the
        // CIP store. If that key is absent, it reads count from the settings SharedPreferences
        // file. It returns def only if both lack the key.
        if (cipStorage.contains(joinKey(namespace, key), securityPolicy)) {
            return cipStorage.getBoolean(joinKey(namespace, key), def, securityPolicy);
        } else {
            // 存储中没有该 key 时，从 SharedPreferences 中获取
            return getSharedPreferences(namespace).getBoolean(key, def);
        }
    }


    // Int ===========================
    public boolean putInt(String key, int value, String namespace) {
        return putInt(key, value, CIPStorageType.DEFAULT, namespace);
    }

    public boolean putInt(String key, int value, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        return cipStorage.putInt(joinKey(namespace, key), value, securityPolicy);
    }

    public int getInt(String key, int def, String namespace) {
        return getInt(key, def, CIPStorageType.DEFAULT, namespace);
    }

    public int getInt(String key, int def, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        if (cipStorage.contains(joinKey(namespace, key), securityPolicy)) {
            return cipStorage.getInt(joinKey(namespace, key), def, securityPolicy);
        } else {
            // 存储中没有该 key 时，从 SharedPreferences 中获取
            return getSharedPreferences(namespace).getInt(key, def);
        }
    }

    // Long ===========================
    public boolean putLong(String key, long value, String namespace) {
        return putLong(key, value, CIPStorageType.DEFAULT, namespace);
    }

    public boolean putLong(String key, long value, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        return cipStorage.putLong(joinKey(namespace, key), value, securityPolicy);
    }

    public long getLong(String key, long def, String namespace) {
        return getLong(key, def, CIPStorageType.DEFAULT, namespace);
    }

    public long getLong(String key, long def, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        if (cipStorage.contains(joinKey(namespace, key), securityPolicy)) {
            return cipStorage.getLong(joinKey(namespace, key), def, securityPolicy);
        } else {
            // 存储中没有该 key 时，从 SharedPreferences 中获取
            return getSharedPreferences(namespace).getLong(key, def);
        }
    }


    // Float ===========================
    public boolean putFloat(String key, float value, String namespace) {
        return putFloat(key, value, CIPStorageType.DEFAULT, namespace);
    }

    public boolean putFloat(String key, float value, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        return cipStorage.putFloat(joinKey(namespace, key), value, securityPolicy);
    }

    // String ===========================
    public boolean putString(String key, String value, String namespace) {
        return putString(key, value, CIPStorageType.DEFAULT, namespace);
    }

    public boolean putString(String key, String value, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        // Null is stored as an empty string, so reading it back returns an empty string rather
        // than defaultValue.
        return cipStorage.putString(joinKey(namespace, key), value == null ? "" : value, securityPolicy);
    }


    public String getString(String key, String defaultValue, String namespace) {
        return getString(key, defaultValue, CIPStorageType.DEFAULT, namespace);
    }

    public String getString(String key, String defaultValue, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        if (cipStorage.contains(joinKey(namespace, key), securityPolicy)) {
            return cipStorage.getString(joinKey(namespace, key), defaultValue, securityPolicy);
        } else {
            // 存储中没有该 key 时，从 SharedPreferences 中获取
            return getSharedPreferences(namespace).getString(key, defaultValue);
        }
    }

    public boolean remove(String key, CIPStorageType securityPolicy, String namespace) {
        getStorage();
        // Also deletes the bare key from the namespace's fallback file, applied asynchronously, so
        // a later get does not fall back to a stale value once the CIP entry is gone. The return
        // value reflects only the CIP removal.
        if (!TextUtils.isEmpty(namespace)) {
            SharedPreferences sp = getSharedPreferences(namespace);
            sp.edit().remove(key).apply();
        }
        return cipStorage.remove(joinKey(namespace, key), securityPolicy);
    }

    public boolean remove(String key, String namespace) {
        return remove(key, CIPStorageType.DEFAULT, namespace);
    }

    /**
     * Both file helpers use the instance namespace given to init, not a per-call one.
     */
    public File getPrivateFile(String fileName) {
        return CIPStorageCenter.getPrivateFile(context, namespace, fileName);
    }

    public File getFile(String fileName) {
        return CIPStorageCenter.getFile(context, namespace, fileName);
    }

    private static class SecurePreferencesHolder {
        @SuppressLint("StaticFieldLeak")
        private static final SecurePreferences INSTANCE = new SecurePreferences();
    }
}
