// Stand-in for the React Native fork's dev settings store (common.d), kept in the default shared preferences.
package com.facebook.react.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class d {
    private final SharedPreferences preferences;

    private d(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static d a(Context context) {
        return new d(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public static void a(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public boolean b(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String b(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
