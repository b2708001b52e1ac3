// Stand-in for the base SDK's analytics settings (outside code): the app's context, whether the build is debuggable
// and the device identifier, read from the running app.
package com.meituan.android.base.analyse;

import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;

public final class AnalyseConfig {
    private static final AnalyseConfig INSTANCE = new AnalyseConfig();

    private AnalyseConfig() {
    }

    public static AnalyseConfig getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return ActivityThread.currentApplication();
    }

    public static boolean isDebug() {
        Context context = getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** The device's Android id, or "" when unknown. */
    public String getIdentifier() {
        Context context = getContext();
        String id = context == null ? null : Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
