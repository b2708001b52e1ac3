/*
 * Carries a name and message pair and renders it as a JSON object with keys name and msg,
 * returning an empty string if building the JSON throws.
 */
package com.sankuai.meituan.mapsdk.mapcore.report;

import org.json.JSONObject;

public class LoganReport {

    public String name;
    public String msg;

    public LoganReport(String name, String msg) {
        this.name = name;
        this.msg = msg;
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("name", name);
            json.put("msg", msg);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return json.toString();
    }
}
