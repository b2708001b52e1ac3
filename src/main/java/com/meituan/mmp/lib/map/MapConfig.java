package com.meituan.mmp.lib.map;

/**
 * The map the mini-program's map component shows: type 1, the third-party map SDK's.
 */
public final class MapConfig {
    private MapConfig() {
    }

    public static int getMapType() {
        return 1;
    }
}
