package com.meituan.mmp.lib.engine;

/**
 * Whether engines may warm pages of apps nobody has opened yet (remote setting; off here).
 */
public class MMPHornPreloadConfig {
    private static final MMPHornPreloadConfig INSTANCE = new MMPHornPreloadConfig();

    public static MMPHornPreloadConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPreloadEnabled() {
        return false;
    }
}
