package com.meituan.android.paybase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public final class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        // Below API 23 permissions are granted at install time, so they are reported as granted
        // even for a null context.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        // On API 23 and above a null context counts as not granted.
        return (context != null) && isPermissionGranted(context.checkSelfPermission(permission));
    }

    /**
     * Indicates that this permission has been granted for the given app.
     *
     * @param result The result get from ContextCompat.checkSelfPermission(Context, String)
     * @return true If the permission has been granted
     */
    public static boolean isPermissionGranted(int result) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (PackageManager.PERMISSION_DENIED == result) {
            return false;
        }
        // Any result other than PERMISSION_GRANTED is treated as not granted.
        return false;
    }
}
