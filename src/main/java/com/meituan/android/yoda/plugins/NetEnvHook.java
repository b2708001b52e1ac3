package com.meituan.android.yoda.plugins;

/**
 * Which verification server yoda talks to: the app's answer (5 for the test server) or production (1).
 */
public abstract class NetEnvHook {
    public int getNetEnv() {
        return 1;
    }
}
