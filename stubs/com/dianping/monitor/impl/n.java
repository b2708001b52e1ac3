// Stand-in for the monitor (cat) SDK's metric builder (outside code): the tags a metric report carries.
package com.dianping.monitor.impl;

import java.util.LinkedHashMap;
import java.util.Map;

public class n {
    protected final Map<String, String> tags = new LinkedHashMap<>();

    public n a(String key, String value) {
        tags.put(key, value);
        return this;
    }
}
