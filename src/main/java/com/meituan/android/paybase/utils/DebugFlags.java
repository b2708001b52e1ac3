/*
 * Decides whether debug checks are skipped: yes for non-debuggable apps, or whenever the enabled
 * flag is set.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;

public final class DebugFlags {

    private static boolean enabled = true;

    public static boolean shouldSkipDebugCheck(Context context) {
        return !SystemInfoUtils.isApkDebuggable(context) || enabled;
    }
}
