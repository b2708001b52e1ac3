package com.meituan.android.common.statistics.InnerDataBuilder;

import org.json.JSONObject;

/**
 * The page info key an event was written for travels in the event itself.
 */
public class DataKeyUtils {
    public static final String KEY = "page_info_key";

    public static String getKey(JSONObject event) {
        return event == null ? "" : event.optString(KEY);
    }
}
