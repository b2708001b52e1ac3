package com.meituan.android.paybase.common.analyse;

import android.util.Log;

import com.meituan.android.common.statistics.StatisticsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * The pay SDK's analytics: module views and clicks, technical events and errors, written to the
 * statistics SDK's "pay" channel.
 */
public final class AnalyseUtils {
    public static final String CHANNEL = "pay";
    private static final String ERROR_BID = "b_pay_error";

    public enum EventType {
        VIEW, CLICK
    }

    private AnalyseUtils() {
    }

    public static void logEvent(String bid, Map<String, Object> lab) {
        StatisticsManager.getChannel(CHANNEL).writeModelView(null, bid, lab, null);
    }

    /** The event's name and index go with its values; a click is a module click, a view a module view. */
    public static void logEvent(String bid, String name, Map<String, Object> lab, EventType type, int index) {
        Map<String, Object> values = lab == null ? new HashMap<String, Object>() : new HashMap<>(lab);
        values.put("event_name", name == null ? "" : name);
        values.put("index", index);
        if (type == EventType.CLICK) {
            StatisticsManager.getChannel(CHANNEL).writeModelClick(null, bid, values, null);
        } else {
            StatisticsManager.getChannel(CHANNEL).writeModelView(null, bid, values, null);
        }
    }

    public static void logTechEvent(String bid, Map<String, Object> lab) {
        logEvent(bid, lab);
    }

    public static void logError(String message, String detail, Map<String, Object> lab) {
        Log.e("pay", message + " " + detail);
        logEvent(ERROR_BID, new MapBuilder(lab).add("message", message).add("detail", detail).build());
    }

    public static class MapBuilder {
        private final Map<String, Object> map = new HashMap<>();

        public MapBuilder() {
        }

        MapBuilder(Map<String, Object> values) {
            if (values != null) {
                map.putAll(values);
            }
        }

        public MapBuilder add(String key, Object value) {
            map.put(key, value);
            return this;
        }

        public Map<String, Object> build() {
            return map;
        }
    }
}
