/*
 * Tells whether the running app is built debuggable, reporting false when the check itself fails.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.meituan.android.paybase.common.analyse.AnalyseUtils;

public final class SystemInfoUtils {

    public static boolean isApkDebuggable(Context context) {
        boolean debuggable = false;

        try {
            // Tests the FLAG_DEBUGGABLE bit in the application flags.
            if ((context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                debuggable = true;
            }
        } catch (Exception e) {
            // On any exception, such as a null context, the event is logged and the default false
            // is returned.
            AnalyseUtils.logEvent("b_an74lgy8", new AnalyseUtils.MapBuilder()
                    .add("scene", "SystemInfoUtils_isApkDebuggable")
                    .add("message", e.getMessage()).build());
        }
        return debuggable;
    }
}
