package com.meituan.met.mercury.load.report;

import com.meituan.android.common.babel.Babel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the loader's events (a bundle's download or load, with its time or size) to the log server, one line each
 * under "mercury_&lt;event&gt;".
 */
public final class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void report(String bundleBiz, String bundleName, String bundleVersion, String event, Float value,
                       Map<String, String> tags) {
        JSONObject line = new JSONObject();
        try {
            line.put("bundle_biz", bundleBiz).put("bundle_name", bundleName).put("bundle_version", bundleVersion)
                    .put("value", value.doubleValue());
            if (tags != null) {
                line.put("tags", new JSONObject(tags));
            }
        } catch (JSONException e) {
            return;
        }
        Babel.log("mercury_" + event, line.toString());
    }
}
