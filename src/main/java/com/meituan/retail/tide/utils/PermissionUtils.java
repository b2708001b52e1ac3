/*
 * Checks runtime permissions and treats every permission as granted below API 23, where runtime
 * grants do not exist. isPermissionGranted needs all given names granted; getDeniedPermissions
 * checks names one at a time and returns those that fail.
 */
package com.meituan.retail.tide.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.PermissionChecker;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class PermissionUtils {

    public static boolean isPermissionGranted(Context context, String... permission) {
        LogUtils2.debug("permission", "permissionGranted permissions:" + Arrays.toString(permission));
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        Context applicationContext = context;
        for (String name : permission) {
            int selfPermission;
            // Any error from the check counts as a denial, and an empty argument list yields true.
            try {
                selfPermission = PermissionChecker.checkSelfPermission(applicationContext, name);
                LogUtils2.debug("permission", name + " selfPermission: " + selfPermission);
            } catch (Throwable e) {
                e.printStackTrace();
                return false;
            }
            if (selfPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        LogUtils2.debug("permission", "getDeniedPermissions:" + Arrays.toString(permissions));
        List<String> deniedPermissions = new ArrayList<>();
        // Input order and duplicates are kept, so a denied name appears as often as it was passed;
        // if nothing is denied the result is an empty array.
        for (String permission : permissions) {
            if (!isPermissionGranted(context, permission)) {
                deniedPermissions.add(permission);
            }
        }
        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }
}
