package com.meituan.android.common.statistics.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One view's event as the view tracking builds it: B the page cid, E the bid, C the labels, i the element id,
 * j the index, k the event type ("view" or "click"), n 1 for events tracked automatically.
 */
public class EventInfo {
    public String B;
    public Map<String, Object> C;
    public String E;
    public String i;
    public String j;
    public String k;
    public int n;

    public JSONObject b() {
        JSONObject json = new JSONObject();
        try {
            json.put("val_cid", B);
            json.put("val_bid", E);
            json.put("val_lab", C == null ? null : new JSONObject(C));
            json.put("element_id", i);
            json.put("index", j);
            json.put("event_type", k);
            json.put("isauto", n);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
