package com.meituan.mmp.lib;

/**
 * Whether the engine runs in debug mode: set by the debug flag HeraService was started with.
 */
public class DebugHelper {
    public static boolean isDebug() {
        return HeraService.getConfig().isDebug();
    }
}
