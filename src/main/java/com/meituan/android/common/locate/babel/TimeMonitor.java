package com.meituan.android.common.locate.babel;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One named timeline: tags with the values recorded under them (times in ms, or a short state).
 */
public class TimeMonitor {
    private final Map<String, String> records = new LinkedHashMap<>();

    public synchronized void record(String tag, String value) {
        records.put(tag, value);
    }

    /** Records how long the category took since its start tag, and whether it succeeded. */
    public synchronized void end(CategoryConstant.FirstLocate category, boolean success) {
        String start = records.get(category.startTag());
        if (start != null) {
            try {
                records.put(category.costTag(), String.valueOf(System.currentTimeMillis() - Long.parseLong(start)));
            } catch (NumberFormatException ignored) {
            }
        }
        records.put(category.costTag() + "_ok", String.valueOf(success));
    }

    @Override
    public synchronized String toString() {
        return records.toString();
    }
}
