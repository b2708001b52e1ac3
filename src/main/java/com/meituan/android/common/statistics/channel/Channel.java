package com.meituan.android.common.statistics.channel;

import com.meituan.android.common.statistics.InnerDataBuilder.DataKeyUtils;
import com.meituan.android.common.statistics.StatisticsCore;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * One reporting channel (its name is the events' category). Page views and disappearances carry the page's cid;
 * module views and clicks carry a bid and the cid of the page they happen on. Each event names the page info key
 * it belongs to, which links it to the page history.
 */
public class Channel {
    private final String name;
    private final Map<String, Map<String, Object>> tags = new HashMap<>();

    public Channel(String name) {
        this.name = name;
    }

    public String getChannelName() {
        return name;
    }

    public void writePageView(String pageInfoKey, String cid, Map<String, Object> valLab) {
        write("PV", pageInfoKey, cid, null, valLab, 0);
    }

    public void writePageDisappear(String pageInfoKey, String cid, Map<String, Object> valLab) {
        write("PD", pageInfoKey, cid, null, valLab, 0);
    }

    public void writeModelView(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MV", pageInfoKey, cid, bid, valLab, 0);
    }

    public void writeViewEvent(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        writeModelView(pageInfoKey, bid, valLab, cid);
    }

    public void writeModelClick(String pageInfoKey, String bid, Map<String, Object> valLab, String cid) {
        write("MC", pageInfoKey, cid, bid, valLab, 0);
    }

    /**
     * Business data kept on the channel under a tag; a later update of the same tag merges into it.
     */
    public synchronized void updateTag(String tag, Map<String, Object> data) {
        Map<String, Object> stored = tags.get(tag);
        if (stored == null) {
            tags.put(tag, stored = new HashMap<>());
        }
        if (data != null) {
            stored.putAll(data);
        }
    }

    public synchronized JSONObject getTags() {
        JSONObject json = new JSONObject();
        for (Map.Entry<String, Map<String, Object>> tag : tags.entrySet()) {
            try {
                json.put(tag.getKey(), new JSONObject(tag.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return json;
    }

    /**
     * isauto is 1 for the events the SDK writes by itself (page views, gestures).
     */
    public void write(String nm, String pageInfoKey, String cid, String bid, Map<String, Object> valLab, int isauto) {
        JSONObject evs = new JSONObject();
        try {
            evs.put("nm", nm);
            evs.put("val_cid", cid == null ? "" : cid);
            evs.put("val_bid", bid == null ? "" : bid);
            evs.put("val_lab", new JSONObject(valLab == null ? new HashMap<String, Object>() : valLab));
            evs.put("isauto", isauto);
            evs.put("tm", System.currentTimeMillis());
            evs.put(DataKeyUtils.KEY, pageInfoKey == null ? "" : pageInfoKey);
        } catch (JSONException e) {
            return;
        }
        StatisticsCore.getInstance().write(name, evs);
    }
}
