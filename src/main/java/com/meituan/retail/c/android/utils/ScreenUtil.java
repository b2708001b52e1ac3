package com.meituan.retail.c.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.DisplayMetrics;

import com.meituan.retail.client.android.AppDelegate;

import java.io.File;
import java.security.MessageDigest;
import java.util.Locale;

/**
 * Device, screen and package facts the app reports to its SDKs and servers.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getChannel() {
        return AppDelegate.getEnvironment().getChannel();
    }

    /** The tag the network tunnel SDK reports the app under. */
    public static String getSharkTag() {
        return AppDelegate.getEnvironment().getAppTag();
    }

    /** Id of the obfuscation map of this build, for de-obfuscating logs: this build has none. */
    public static String getMapId() {
        return "";
    }

    /** Screen size in pixels, "width*height". */
    public static String getScreenInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }

    public static String getScreenResolution() {
        return getScreenInfo(AppDelegate.getAppContext());
    }

    /** Diagonal of the screen in inches, e.g. "5.5". */
    public static String getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        double width = metrics.widthPixels / metrics.xdpi;
        double height = metrics.heightPixels / metrics.ydpi;
        return String.format(Locale.US, "%.1f", Math.sqrt(width * width + height * height));
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        Context context = AppDelegate.getAppContext();
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** MD5 (hex) of the certificate the APK file is signed with, "" when it can't be read. */
    @SuppressWarnings("deprecation")
    public static String getApkSignatureMd5(File apk) {
        PackageInfo info = AppDelegate.getAppContext().getPackageManager()
                .getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return "";
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
