package com.meituan.android.common.locate.provider;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * Names the current process, so that logs, storage and reports are kept per process.
 */
public class ProcessInfoProvider {
    private static volatile ProcessInfoProvider sInstance;
    private final String packageName;
    private final String processName;

    private ProcessInfoProvider(Context context) {
        packageName = context.getPackageName();
        String name = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
        processName = TextUtils.isEmpty(name) ? packageName : name;
    }

    public static ProcessInfoProvider getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ProcessInfoProvider.class) {
                if (sInstance == null) {
                    sInstance = new ProcessInfoProvider(context);
                }
            }
        }
        return sInstance;
    }

    public boolean isInMainProcess() {
        return processName.equals(packageName);
    }

    /** The process name with the characters that a file name can't hold replaced. */
    public String getDirSafeProcessName() {
        return processName.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
