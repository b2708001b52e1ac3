/*
 * Remembers which events were already reported, grouped by the first identifier, so repeats can be
 * dropped. Keys are hashes of the event's parameters and two strings.
 */
package com.meituan.retail.sdk.android.report.trace;

import com.google.gson.Gson;
import com.meituan.retail.tide.utils.Md5Utils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @Description: 重复过滤缓存器 不单独用
 */
public class TraceCache {

    public static TraceCache getInstance() {
        return TraceCacheHolder.instance;
    }

    /**
     * Holds a list of keys for each cid; entries are only added and never removed.
     */
    private Map<String, List<String>> cache = new ConcurrentHashMap<>();

    /**
     * 是否重复
     */
    public boolean isDuplicate(String cid, String eid, String bid, Map<String, Object> params) {
        // A null cid is never a repeat. Otherwise a new key is stored and returns false; the same
        // key again returns true.
        if (cid == null) return false;

        List<String> container = cache.get(cid);
        if (container == null) {
            container = new CopyOnWriteArrayList<>();
            cache.put(cid, container);
        }

        String key = buildKey(eid, bid, params);
        if (container.contains(key)) {
            return true;
        } else {
            container.add(key);
            return false;
        }
    }

    /**
     * Serializes params with Gson, appends _bid_eid and hashes the result with Md5Utils. For
     * params {"a":"x"}, bid b and eid e, the hashed text is {"a":"x"}_b_e; null params leave the
     * prefix empty.
     */
    public static String buildKey(String eid, String bid, Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            builder.append("");
        } else {
            builder.append(new Gson().toJson(params));
        }
        return Md5Utils.md5(builder.append("_").append(bid).append("_").append(eid).toString());
    }

    private static class TraceCacheHolder {
        public static final TraceCache instance = new TraceCache();
    }
}
