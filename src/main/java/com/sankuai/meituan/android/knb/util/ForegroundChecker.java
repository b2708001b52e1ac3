package com.sankuai.meituan.android.knb.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.sankuai.meituan.android.knb.KNBDebugSettings;

public final class ForegroundChecker {

    private static ProcessStateProvider provider;

    /**
     * A provider result of 1 means foreground. Any other value except -1 means background. A
     * result of -1, no provider, or a provider exception falls back to the legacy check. Any
     * Throwable gives false.
     */
    public static boolean isAppInForeground(Context context) {
        try {
            int state = -1;
            if (provider != null) {
                try {
                    state = provider.getProcessState(context);
                } catch (Exception e) {
                    if (KNBDebugSettings.isDebugMode()) {
                        e.printStackTrace();
                    }
                }
            }
            if (state != -1) {
                return state == 1;
            }
            return isForegroundLegacy(context);
        } catch (Throwable throwable) {
            // ignored
        }
        return false;
    }

    // Returns true when this app's process or top task is in the foreground.
    private static boolean isForegroundLegacy(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Above API 20 it scans foreground processes for this package. Below that it reads the
            // top task, and an empty task list throws and yields false.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String d : processInfo.pkgList) {
                            if (d.equals(context.getPackageName())) {
                                return true;
                            }
                        }
                    }
                }
            } else if (activityManager.getRunningTasks(1).get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
            return false;
        } catch (Throwable err) {
            return false;
        }
    }

    public interface ProcessStateProvider {
        int getProcessState(Context context);
    }

}
