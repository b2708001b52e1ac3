package com.meituan.mmp.lib;

import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.utils.PathUtils;
import com.meituan.mmp.main.MMPEnvHelper;

import java.io.File;

/**
 * Once per process, off the main thread: removes downloads and unpacking folders a killed process
 * left half done.
 */
public class GlobalInitTask implements Runnable {
    @Override
    public void run() {
        File[] apps = new File(PathUtils.getRootDir(MMPEnvHelper.getContext()), "packages").listFiles();
        for (int i = 0; apps != null && i < apps.length; i++) {
            File[] files = apps[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                String name = files[j].getName();
                if (name.endsWith(".part") || name.endsWith(".unpacking")) {
                    FileUtils.deleteFile(files[j]);
                }
            }
        }
    }
}
