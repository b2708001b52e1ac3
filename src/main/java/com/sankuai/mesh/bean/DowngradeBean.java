package com.sankuai.mesh.bean;

import java.util.ArrayList;

/**
 * A downgrade rule: the calls it covers, as key "{businessId}/{service}/{api}/{targetType}" ("*" for any
 * part), and what is called instead.
 */
public class DowngradeBean {
    public String key;
    public ArrayList<DowngradeMapping> value;
    public transient boolean hasParse;
    public transient String businessId;
    public transient String service;
    public transient String api;
    public transient String targetType;

    public void parseKey() {
        String[] parts = key == null ? new String[0] : key.split("/");
        businessId = parts.length > 0 ? parts[0] : null;
        service = parts.length > 1 ? parts[1] : null;
        api = parts.length > 2 ? parts[2] : null;
        targetType = parts.length > 3 ? parts[3] : null;
        hasParse = true;
    }
}
