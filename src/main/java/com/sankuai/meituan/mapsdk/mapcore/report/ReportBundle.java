/*
 * Pairs an optional logan and ocean report and nests their JSON strings under those keys. A
 * missing part becomes an empty string, and a JSON failure returns null, not an empty string.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import org.json.JSONObject;

public class ReportBundle {

    public LoganReport logan;
    public OceanReport ocean;

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("logan", logan == null ? "" : logan.toJson());
            json.put("ocean", ocean == null ? "" : ocean.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return json.toString();
    }
}
