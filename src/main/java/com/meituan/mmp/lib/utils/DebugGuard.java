package com.meituan.mmp.lib.utils;

import com.meituan.mmp.main.MMPEnvHelper;

/**
 * The debug screen's guard switch, kept in the engine's preferences.
 */
public class DebugGuard {
    private static final String KEY = "mmp_debug_guard";

    public static boolean isEnabled() {
        return MMPEnvHelper.getDefaultSharedPreferences(MMPEnvHelper.getContext()).getBoolean(KEY, false);
    }

    public static void setEnabled(boolean enabled) {
        MMPEnvHelper.getDefaultSharedPreferences(MMPEnvHelper.getContext()).edit().putBoolean(KEY, enabled).apply();
    }
}
