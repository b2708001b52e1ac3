package com.meituan.mmp.lib.config;

public class X5Config {
    /**
     * The engine asks for the X5 browser core on its first load; where the core can't be had, the
     * system WebView serves.
     */
    public static boolean isEnabled() {
        return true;
    }
}
