package com.meituan.android.common.statistics.pageinfo;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One entered page: its value (the page's cid), name, id of this visit, the page it was entered from and the
 * params its events carry.
 */
public class PageInfo {
    private String id;
    private String value;
    private String name;
    private String refValue;
    private String refId;
    private final Map<String, Object> params = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRefValue() {
        return refValue;
    }

    public void setRefValue(String refValue) {
        this.refValue = refValue;
    }

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public synchronized Map<String, Object> getParams() {
        return new HashMap<>(params);
    }

    public synchronized void addParams(Map<String, Object> map) {
        if (map != null) {
            params.putAll(map);
        }
    }

    /**
     * Mode 2 asks for the page whose value is the event's cid; mode 1 takes any page.
     */
    public boolean matches(PageParams pageParams) {
        return pageParams.mode == 1 || TextUtils.equals(pageParams.cid, value);
    }
}
