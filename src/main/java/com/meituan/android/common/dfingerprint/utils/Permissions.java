/*
 * Decides whether a permission is granted, choosing the check by device API level and the app's
 * targetSdkVersion; any exception during the check counts as not granted.
 */
package com.meituan.android.common.dfingerprint.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.meituan.android.common.dfingerprint.utils.log.DFPLog;

public class Permissions {
    /**
     * Check whether the specified permission is granted.
     *
     * @param permission the specified permission.
     * @param context    context.
     * @return true if the specified permission is granted.
     */
    public static boolean isPermissionGranted(String permission, Context context) {
        boolean granted = true;
        try {
            // Below API 23 (M), permissions are granted at install time and checked through the
            // support PermissionChecker.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                granted = PermissionChecker.checkSelfPermission(context,
                        permission) == PermissionChecker.PERMISSION_GRANTED;
            } else {
                ApplicationInfo info = context.getApplicationContext().getApplicationInfo();
                int targetSdkVersion = info.targetSdkVersion;
                // On API 23+ with an app targeting below 23, PermissionChecker also consults
                // app-op state, which can be revoked while the plain permission still reads as
                // granted.
                if (targetSdkVersion < Build.VERSION_CODES.M) {
                    granted = PermissionChecker.checkSelfPermission(context,
                            permission) == PermissionChecker.PERMISSION_GRANTED;
                } else {
                    // Runtime-permission case: Context.checkSelfPermission exists only from API
                    // 23, which this branch guarantees.
                    granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                }
            }
        } catch (Throwable e) {
            DFPLog.error(e);
            // For example, a null context throws here and yields false.
            granted = false;
        }

        return granted;
    }
}
