package com.meituan.android.common.statistics.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * One view's event as the view tracking builds it: eventType is "view" or "click", isAuto 1 for events tracked
 * automatically.
 */
public class EventInfo {
    public String cid;
    public Map<String, Object> labels;
    public String bid;
    public String elementId;
    public String index;
    public String eventType;
    public int isAuto;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("val_cid", cid);
            json.put("val_bid", bid);
            json.put("val_lab", labels == null ? null : new JSONObject(labels));
            json.put("element_id", elementId);
            json.put("index", index);
            json.put("event_type", eventType);
            json.put("isauto", isAuto);
        } catch (JSONException ignored) {
        }
        return json;
    }
}
