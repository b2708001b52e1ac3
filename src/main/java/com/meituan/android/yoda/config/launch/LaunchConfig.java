package com.meituan.android.yoda.config.launch;

import android.os.Bundle;

/**
 * How verification pages are launched (the options the app set; none by default).
 */
public final class LaunchConfig {
    private static final LaunchConfig INSTANCE = new LaunchConfig();
    private final Bundle launchInfo = new Bundle();

    private LaunchConfig() {
    }

    public static LaunchConfig getInstance() {
        return INSTANCE;
    }

    public Bundle getLaunchInfo() {
        return launchInfo;
    }
}
