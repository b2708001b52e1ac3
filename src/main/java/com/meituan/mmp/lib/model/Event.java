package com.meituan.mmp.lib.model;

import org.json.JSONObject;

/**
 * One API call: its name and arguments.
 */
public class Event {
    private final String name;
    private final JSONObject params;

    public Event(String name, JSONObject params) {
        this.name = name;
        this.params = params != null ? params : new JSONObject();
    }

    public String getName() {
        return name;
    }

    public JSONObject getParams() {
        return params;
    }
}
