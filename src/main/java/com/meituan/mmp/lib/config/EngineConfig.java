package com.meituan.mmp.lib.config;

/**
 * Engine-wide settings.
 */
public class EngineConfig {
    /**
     * How long an engine no activity holds is kept for reuse before it is destroyed.
     */
    public static long getKeepAliveSeconds() {
        return 5 * 60;
    }

    /**
     * Fusion pages (mini-program pages inside host screens) are off in this host.
     */
    public static boolean isFusionModeEnabled() {
        return false;
    }
}
