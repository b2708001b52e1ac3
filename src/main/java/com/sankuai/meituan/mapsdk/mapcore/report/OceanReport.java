/*
 * Describes one statistics event by channel, page and event ids plus optional extra key-value
 * pairs, and serializes it for ReportBundle. ReportManager sends it only when all three ids are
 * non-empty.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import java.util.Map;

import org.json.JSONObject;

public class OceanReport {
    public String channelId;
    public String pageId;
    public String eventId;
    public Map<String, Object> extras;

    public OceanReport(String channelId, String pageId, String eventId, Map<String, Object> extras) {
        this.channelId = channelId;
        this.pageId = pageId;
        this.eventId = eventId;
        this.extras = extras;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("channelId", channelId);
            json.put("pageId", pageId);
            json.put("eventId", eventId);
            // The extras key is left out when extras is null, while an empty map yields an empty
            // extras object.
            if (extras != null) {
                JSONObject ekv = new JSONObject();
                for (Map.Entry<String, Object> entry : extras.entrySet()) {
                    ekv.put(entry.getKey(), entry.getValue());
                }
                json.put("extras", ekv);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
