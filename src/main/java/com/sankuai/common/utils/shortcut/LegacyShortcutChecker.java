package com.sankuai.common.utils.shortcut;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;

/**
 * Before API 26 a shortcut is added by the INSTALL_SHORTCUT broadcast: primary support means a launcher takes that
 * broadcast, secondary that this app declares the permission to send it, combined both.
 */
class LegacyShortcutChecker {
    static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";
    static final String PERMISSION_INSTALL_SHORTCUT = "com.android.launcher.permission.INSTALL_SHORTCUT";

    static boolean checkPrimary(Context context) {
        try {
            return !context.getPackageManager().queryBroadcastReceivers(new Intent(ACTION_INSTALL_SHORTCUT), 0).isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    static boolean checkSecondary(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).contains(PERMISSION_INSTALL_SHORTCUT);
        } catch (Exception e) {
            return false;
        }
    }

    static boolean checkCombined(Context context) {
        return checkPrimary(context) && checkSecondary(context);
    }
}
