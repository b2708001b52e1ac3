/*
 * Reads facts about the installed app and about APK files: version code and name, distribution
 * channel, and an MD5 of the signing certificate. Failures turn into defaults instead of
 * exceptions: 0 or "" for versions, "default" for the channel, null or "" for signatures.
 */
package com.meituan.retail.tide.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.channel.ChannelReader;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.tide.TideApplication;

import java.io.File;

public class PackageUtils {

    public static int getVersionCode(Context context) {
        int code = 0;
        try {
            // ComponentName takes its package from the context, so this resolves the running app's
            // own package; only the package is read from it.
            ComponentName component = new ComponentName(context, "");
            String pkg = component.getPackageName();
            code = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            ComponentName component = new ComponentName(context, "");
            String pkg = component.getPackageName();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * 渠道号
     */
    private static String cachedChannel;

    /**
     * 获得当前的渠道号
     *
     * @param context 上下文
     */
    @NonNull
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(cachedChannel)) {
            return cachedChannel;
        }
        // The channel is read only off the main thread; a main-thread call before any such read
        // gets "default" without caching it, so a later background call can still fill the cache.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!mainThread) {
            cachedChannel = ChannelReader.readChannel(context);
            if (cachedChannel == null) {
                cachedChannel = "default";
            }
        }
        return cachedChannel != null ? cachedChannel : "default";
    }

    public static String getApkSignature(File apkFile) {

        PackageManager pManager = TideApplication.getApplication().getPackageManager();
        PackageInfo packageInfo;

        String apkPath;
        if (!apkFile.exists()) {
            // A missing file returns null, as does any error below, while an archive that reports
            // no signatures returns "".
            return null;
        }
        apkPath = apkFile.getAbsolutePath();
        try {
            packageInfo = pManager.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            packageInfo.applicationInfo.sourceDir = apkPath;
            packageInfo.applicationInfo.publicSourceDir = apkPath;
            Signature[] signs = packageInfo.signatures;
            if (signs == null) {
                return "";
            }
            // Only the first non-null signature is hashed; an array holding only nulls falls
            // through to "".
            for (int i = 0; i < signs.length; i++) {
                if (signs[i] != null) {
                    return Md5Utils.md5(signs[i].toByteArray());
                }
            }
        } catch (Exception e) {
            LogUtils2.error("error", "", e);
            return null;
        }

        return "";
    }
}
