package com.sankuai.ehcore.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.preference.PreferenceManager;

import com.sankuai.ehcore.EhCoreInit;
import com.sankuai.ehcore.debug.OfflineDebugManager;

/**
 * The app as EH sees it: the name and version given to EhCoreInit, the package, the debug state and the
 * debug switches in the default preferences.
 */
public final class AppInfo {
    public static String getAppName() {
        return EhCoreInit.getConfig() != null ? EhCoreInit.getConfig().getAppName() : "";
    }

    public static String getAppVersion() {
        return EhCoreInit.getConfig() != null ? EhCoreInit.getConfig().getAppVersion() : "";
    }

    public static String getAppId() {
        return EhCoreInit.getContext() != null ? EhCoreInit.getContext().getPackageName() : "";
    }

    public static boolean isDebuggable() {
        Context context = EhCoreInit.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * True in a debuggable build or with EH's offline debugging on.
     */
    public static boolean isDebug() {
        return OfflineDebugManager.getInstance().isDebugAllowed();
    }

    public static boolean getFlag(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }
}
