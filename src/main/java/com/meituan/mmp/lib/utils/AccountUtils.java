package com.meituan.mmp.lib.utils;

import android.content.Context;

public class AccountUtils {
    /**
     * The host app's name, as the launcher shows it.
     */
    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
