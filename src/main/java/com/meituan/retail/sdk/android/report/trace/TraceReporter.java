/*
 * Writes events to a statistics channel set by setChannel, which must be called before any report
 * method because each one uses the channel. Each path first adds the current trace path under
 * traceids. report writes a page view, reportIfNew writes a view event after a repeat check in
 * TraceCache, and reportDirect writes a model click.
 */
package com.meituan.retail.sdk.android.report.trace;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 上报器
 */
public class TraceReporter {

    private com.meituan.android.common.statistics.channel.Channel statisticsChannel;

    public static TraceReporter getInstance() {
        return TraceReporterHolder.instance;
    }

    private static class TraceReporterHolder {
        private static TraceReporter instance = new TraceReporter();
    }

    public void setChannel(com.meituan.android.common.statistics.channel.Channel statisticsChannel) {
        this.statisticsChannel = statisticsChannel;
    }

    public String getChannelName() {
        String channelName = this.statisticsChannel.getChannelName();
        // Strips only a leading data_sdk_ prefix, so data_sdk_x becomes x; other names come back
        // unchanged.
        if (channelName.startsWith("data_sdk_")) {
            channelName = channelName.replaceFirst("data_sdk_", "");
        }
        return channelName;
    }

    /**
     * 上报
     */
    public void report(@NonNull String bid, @NonNull String eid, Map<String, Object> data) {
        data = addTraceIds(data);
        this.statisticsChannel.writePageView(bid, eid, data);
    }

    /**
     * 打点数据处理
     *
     * @param data 数据
     */
    public Map<String, Object> addTraceIds(Map<String, Object> data) {
        // Writes the current trace path under traceids into the caller's map, or a new one for null.
        if (data == null) {
            data = new HashMap<>();
        }
        data.put("traceids", TraceStack.getInstance().getTracePath());
        return data;
    }

    /**
     * 重复数据不进行打点
     */
    public void reportIfNew(@NonNull String bid, String pre, Map<String, Object> data, String eid) {
        // The check runs before trace ids are added, so the key ignores the trace path. The first
        // argument selects the cache group, and the other two strings together with the map form
        // the key.
        if (TraceCache.getInstance().isDuplicate(bid, eid, pre, data)) {
            return;
        }
        data = addTraceIds(data);
        this.statisticsChannel.writeViewEvent(bid, pre, data, eid);
    }

    //直接上报,不做判重任务
    public void reportDirect(@NonNull String bid, String pre, Map<String, Object> data, String eid) {
        // Sent as a click with no repeat check.
        data = addTraceIds(data);
        this.statisticsChannel.writeModelClick(bid, pre, data, eid);
    }
}
