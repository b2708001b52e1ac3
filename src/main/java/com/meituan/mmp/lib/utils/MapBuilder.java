package com.meituan.mmp.lib.utils;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
    /**
     * Alternating keys and values, e.g. of("a", 1, "b", 2).
     */
    public static Map<String, Object> of(Object... keysAndValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            map.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
        }
        return map;
    }

    /**
     * A new map with the entries of both; the second wins, and either may be null.
     */
    public static Map<String, Object> merge(Map<String, ?> first, Map<String, ?> second) {
        Map<String, Object> map = new HashMap<>();
        if (first != null) {
            map.putAll(first);
        }
        if (second != null) {
            map.putAll(second);
        }
        return map;
    }
}
