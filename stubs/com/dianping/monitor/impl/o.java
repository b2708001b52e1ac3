// Stand-in for the monitor (cat) SDK's metric reporter (outside code): the metrics server can't be reached, so a
// report (its tags and each metric's values) is written to the log with the app id and union id, as the reporter base
// (a) does.
package com.dianping.monitor.impl;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class o extends n {
    private final int appId;
    private final String unionId;
    private final Map<String, List<Float>> values = new LinkedHashMap<>();

    public o(int appId, Context context, String unionId) {
        this.appId = appId;
        this.unionId = unionId;
    }

    public o a(String metric, List<Float> values) {
        this.values.put(metric, values);
        return this;
    }

    /** Sends the report. */
    public void a() {
        Log.i("cat", "metrics app=" + appId + " unionid=" + unionId + " tags=" + tags + " values=" + values);
    }
}
