package com.meituan.mmp.lib.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the engine keeps its files: one folder per mini-program under the app's files dir.
 */
public class PathUtils {
    public static File getRootDir(Context context) {
        return new File(context.getFilesDir(), "mmp");
    }

    /**
     * The app's own folder (temp files, storage), made when missing.
     */
    public static File getAppDir(Context context, String appId) {
        File dir = new File(new File(getRootDir(context), "apps"), appId);
        dir.mkdirs();
        return dir;
    }

    /**
     * The folder a package version is unpacked into.
     */
    public static File getPackageDir(Context context, String appId, String name, String version) {
        return new File(new File(new File(getRootDir(context), "packages"), appId), name + "_" + version);
    }
}
