package com.meituan.android.common.statistics.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.UUID;

public final class StatisticsUtils {

    /**
     * One key per object for as long as it lives: its class name and identity hash, e.g. "a.b.MainActivity_1234".
     */
    public static String generatePageInfoKey(Object object) {
        return object == null ? "" : object.getClass().getName() + "_" + System.identityHashCode(object);
    }

    public static String createId() {
        return UUID.randomUUID().toString();
    }

    /**
     * The application's label, or its package name when it has none.
     */
    public static String getAppName(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            CharSequence label = info.loadLabel(context.getPackageManager());
            return label != null && label.length() > 0 ? label.toString() : context.getPackageName();
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }
}
