package com.meituan.mmp.lib.update;

import android.content.Context;

import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.utils.PathUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class PackageManageUtil {
    /**
     * Deletes the app's unpacked packages and archives that neither this prop nor the cached one
     * uses; keepCurrent false drops this prop's too.
     */
    public static void releasePackages(Context context, MMPAppProp prop, boolean keepCurrent) {
        if (prop == null || prop.appid == null) {
            return;
        }
        Set<String> keep = new HashSet<>();
        if (keepCurrent) {
            addNames(context, prop, keep);
        }
        MMPAppProp cached = UpdateManager.getInstance().loadCachedProp(context, prop.appid);
        if (cached != null) {
            addNames(context, cached, keep);
        }
        File dir = PathUtils.getPackageDir(context, prop.appid, "x", "x").getParentFile();
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!keep.contains(file.getName())) {
                FileUtils.deleteFile(file);
            }
        }
    }

    private static void addNames(Context context, MMPAppProp prop, Set<String> names) {
        for (MMPPackageInfo info : prop.allPackages()) {
            names.add(new File(info.getSourceDir(context)).getName());
            names.add(new File(info.getPath(context)).getName());
        }
    }
}
