/*
 * Holds one monitoring record: a start time, a JSON array of events, an rtt object and an atomic
 * counter for event ids, and serializes the process name, events and rtt into one JSON string.
 */
package com.meituan.android.common.unionid.oneid.monitor;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLog {


    /**
     * Static, so every instance shares one process name in its toString output.
     */
    public static String processName;

    public long startTime;

    /**
     * event记录
     */
    public JSONArray events;

    public JSONObject rtt;

    /**
     * Event id的增量编号
     */
    public AtomicInteger incementalid;

    MonitorLog() {
        // A value of -1 marks that no start time has been recorded yet.
        startTime = -1;
        events = new JSONArray();
        incementalid = new AtomicInteger(0);
    }


    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("processName", processName);
            object.put("events", events);
            object.put("rtt", rtt);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }
}
