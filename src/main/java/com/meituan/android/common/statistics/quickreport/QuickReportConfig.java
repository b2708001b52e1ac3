package com.meituan.android.common.statistics.quickreport;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

/**
 * The quick-report config file: which events (by bid or cid) are sent at once instead of in a batch.
 */
public class QuickReportConfig {
    private String fileName;
    private int configVersion;
    private final Set<String> bids = new HashSet<>();
    private final Set<String> cids = new HashSet<>();

    public static QuickReportConfig fromJson(JSONObject json) {
        QuickReportConfig config = new QuickReportConfig();
        config.fileName = json.optString("fileName", null);
        config.configVersion = json.optInt("configVersion");
        addAll(json.optJSONArray("bids"), config.bids);
        addAll(json.optJSONArray("cids"), config.cids);
        return config;
    }

    private static void addAll(JSONArray array, Set<String> into) {
        for (int i = 0; array != null && i < array.length(); i++) {
            into.add(array.optString(i));
        }
    }

    public String getFileName() {
        return fileName;
    }

    public int getConfigVersion() {
        return configVersion;
    }

    public boolean matches(String cid, String bid) {
        return bids.contains(bid) || cids.contains(cid);
    }
}
