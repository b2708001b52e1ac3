/*
 * Stores two values in the "mmp_recent_app" shared preferences: the last app id and a flag
 * recording that WebView initialisation failed. Each method uses the application context. Writes
 * use apply, so they finish asynchronously.
 */
package com.meituan.mmp.lib.engine;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.mmp.main.MMPEnvHelper;

public class RecentAppStore {
    public static void saveRecentAppId(Context context, String appId) {
        MMPEnvHelper.getSharedPreferences(
                context.getApplicationContext(),
                "mmp_recent_app"
        ).edit().putString("mmp_recent_app_appid", appId).apply();
    }

    public static void markWebViewInitError(Context context) {
        // Only ever sets the flag to true; nothing here clears it.
        MMPEnvHelper.getSharedPreferences(
                context.getApplicationContext(),
                "mmp_recent_app"
        ).edit().putBoolean("mmp_webview_init_error", true).apply();
    }

    public static boolean isWebViewInitError(Context context) {
        final SharedPreferences sharedPreferences = MMPEnvHelper.getSharedPreferences(
                context.getApplicationContext(),
                "mmp_recent_app");
        // Returns false until markWebViewInitError has been called.
        return sharedPreferences.getBoolean("mmp_webview_init_error", false);
    }
}
