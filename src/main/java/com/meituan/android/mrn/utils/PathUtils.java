package com.meituan.android.mrn.utils;

import java.io.File;

public final class PathUtils {
    /** path as an absolute path: kept when already absolute, else taken under dir. */
    public static String resolvePath(String dir, String path) {
        File file = new File(path);
        return file.isAbsolute() ? file.getPath() : new File(dir, path).getAbsolutePath();
    }
}
