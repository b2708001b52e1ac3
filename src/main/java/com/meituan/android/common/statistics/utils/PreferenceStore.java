package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own settings: whether quick report is on and when its config was last brought up to date.
 */
public final class PreferenceStore {
    private static volatile PreferenceStore instance;
    private final SharedPreferences preferences;

    private PreferenceStore(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences("statistics_sdk", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance(Context context) {
        if (instance == null) {
            synchronized (PreferenceStore.class) {
                if (instance == null) {
                    instance = new PreferenceStore(context);
                }
            }
        }
        return instance;
    }

    public boolean isQuickReportEnabled() {
        return preferences.getBoolean("quick_report_enabled", false);
    }

    public void setQuickReportEnabled(boolean enabled) {
        preferences.edit().putBoolean("quick_report_enabled", enabled).apply();
    }

    public long getQuickReportTime() {
        return preferences.getLong("quick_report_time", 0L);
    }

    public void updateQuickReportTime() {
        preferences.edit().putLong("quick_report_time", System.currentTimeMillis()).apply();
    }
}
