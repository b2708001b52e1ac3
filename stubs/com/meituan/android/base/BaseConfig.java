// Stand-in for the base SDK's device settings (outside code): the OS name and version.
package com.meituan.android.base;

import android.os.Build;

public final class BaseConfig {
    private BaseConfig() {
    }

    public static String getOs() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
