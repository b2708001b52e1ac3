package com.meituan.android.common.locate.provider;

import com.meituan.android.common.locate.log.Alog;

/**
 * Takes how long a step of the locator took and writes it to the locate log.
 */
public class ModuleTimeProvider {
    private static final ModuleTimeProvider sInstance = new ModuleTimeProvider();

    public static ModuleTimeProvider getInstance() {
        return sInstance;
    }

    public void notifyResult(String type, long costMillis) {
        Alog.w("ModuleTime", type + ":" + costMillis);
    }
}
