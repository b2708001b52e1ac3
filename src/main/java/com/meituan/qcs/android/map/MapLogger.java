package com.meituan.qcs.android.map;

import com.dianping.networklog.a_2;

/**
 * Writes the map's log lines (by tag and key) to the app's log.
 */
public final class MapLogger {
    private static final MapLogger INSTANCE = new MapLogger();

    private MapLogger() {
    }

    public static MapLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String key, String param) {
        a_2.a("[" + tag + "][" + key + "]" + param, 3);
    }
}
