// Stand-in for the cipstorage SDK's key/value and file store: a channel is a SharedPreferences file
// per storage type, and its files live under the app's files dir.
package com.meituan.android.cipstorage;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CIPStorageCenter {

    private final Context context;
    private final String channel;

    private CIPStorageCenter(Context context, String channel) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.channel = channel;
    }

    public static CIPStorageCenter instance(Context context, String channel) {
        return new CIPStorageCenter(context, channel);
    }

    /** Nothing to set up before first use: channels are made on demand. */
    public static void init(Context context) {
    }

    /** Listeners hear of every change (put, remove) in any channel. */
    private static final List<CIPStorageChangeListener> LISTENERS = new CopyOnWriteArrayList<>();

    /** The app's default channel. */
    public static CIPStorageCenter defaultInstance(Context context) {
        return instance(context, "default");
    }

    public void registerListener(CIPStorageChangeListener listener) {
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    private boolean changed(boolean done, String key, CIPStorageType type) {
        for (CIPStorageChangeListener listener : LISTENERS) {
            listener.onStorageChanged(channel, type, key);
        }
        return done;
    }

    Context context() {
        return context;
    }

    /** The mode (single or multi process) makes no difference here: the app runs in one process. */
    public static CIPStorageCenter instance(Context context, String channel, int mode) {
        return new CIPStorageCenter(context, channel);
    }

    /** The app's own file under the channel's folder; the folder is made when missing. */
    public static File getFile(Context context, String channel, String name) {
        return fileIn(new File(context.getFilesDir(), "cips"), channel, name);
    }

    /** Like getFile, in a folder only this app's code uses. */
    public static File getPrivateFile(Context context, String channel, String name) {
        return fileIn(new File(context.getFilesDir(), "cips_private"), channel, name);
    }

    private static File fileIn(File root, String channel, String name) {
        File dir = new File(root, String.valueOf(channel));
        dir.mkdirs();
        return new File(dir, name);
    }

    private SharedPreferences prefs(CIPStorageType type) {
        return context.getSharedPreferences("cips_" + channel + "_" + type.name().toLowerCase(), Context.MODE_PRIVATE);
    }

    /** The channel's default-type keys as SharedPreferences. */
    public SharedPreferences asSharedPreferences() {
        return prefs(CIPStorageType.DEFAULT);
    }

    public boolean contains(String key, CIPStorageType type) {
        return prefs(type).contains(key);
    }

    public boolean remove(String key, CIPStorageType type) {
        return changed(prefs(type).edit().remove(key).commit(), key, type);
    }

    public boolean putBoolean(String key, boolean value, CIPStorageType type) {
        return changed(prefs(type).edit().putBoolean(key, value).commit(), key, type);
    }

    public boolean getBoolean(String key, boolean def, CIPStorageType type) {
        return prefs(type).getBoolean(key, def);
    }

    public boolean putInt(String key, int value, CIPStorageType type) {
        return changed(prefs(type).edit().putInt(key, value).commit(), key, type);
    }

    public int getInt(String key, int def, CIPStorageType type) {
        return prefs(type).getInt(key, def);
    }

    public boolean putLong(String key, long value, CIPStorageType type) {
        return changed(prefs(type).edit().putLong(key, value).commit(), key, type);
    }

    public long getLong(String key, long def, CIPStorageType type) {
        return prefs(type).getLong(key, def);
    }

    public boolean putFloat(String key, float value, CIPStorageType type) {
        return changed(prefs(type).edit().putFloat(key, value).commit(), key, type);
    }

    public boolean putString(String key, String value, CIPStorageType type) {
        return changed(prefs(type).edit().putString(key, value).commit(), key, type);
    }

    public String getString(String key, String def, CIPStorageType type) {
        return prefs(type).getString(key, def);
    }

    // The same calls without a type use the DEFAULT type.

    public Map<String, ?> getAll() {
        return prefs(CIPStorageType.DEFAULT).getAll();
    }

    public boolean contains(String key) {
        return contains(key, CIPStorageType.DEFAULT);
    }

    public boolean remove(String key) {
        return remove(key, CIPStorageType.DEFAULT);
    }

    public boolean clear() {
        return prefs(CIPStorageType.DEFAULT).edit().clear().commit();
    }

    public boolean putBoolean(String key, boolean value) {
        return putBoolean(key, value, CIPStorageType.DEFAULT);
    }

    public boolean getBoolean(String key, boolean def) {
        return getBoolean(key, def, CIPStorageType.DEFAULT);
    }

    public boolean putInt(String key, int value) {
        return putInt(key, value, CIPStorageType.DEFAULT);
    }

    public int getInt(String key, int def) {
        return getInt(key, def, CIPStorageType.DEFAULT);
    }

    public boolean putLong(String key, long value) {
        return putLong(key, value, CIPStorageType.DEFAULT);
    }

    public long getLong(String key, long def) {
        return getLong(key, def, CIPStorageType.DEFAULT);
    }

    public boolean putFloat(String key, float value) {
        return putFloat(key, value, CIPStorageType.DEFAULT);
    }

    public float getFloat(String key, float def) {
        return prefs(CIPStorageType.DEFAULT).getFloat(key, def);
    }

    public boolean putString(String key, String value) {
        return putString(key, value, CIPStorageType.DEFAULT);
    }

    public String getString(String key, String def) {
        return getString(key, def, CIPStorageType.DEFAULT);
    }

    public boolean putStringSet(String key, Set<String> values) {
        return prefs(CIPStorageType.DEFAULT).edit().putStringSet(key, values).commit();
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return prefs(CIPStorageType.DEFAULT).getStringSet(key, def);
    }
}
