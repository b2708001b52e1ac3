package com.meituan.mmp.lib.trace;

import android.os.SystemClock;

import com.meituan.mmp.lib.preformance.PerformanceMonitor;
import com.meituan.mmp.main.MMPEnvHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Launch metrics of one mini-program: points, durations and counts, each reported to the host's
 * logger with the tracer's tags and the time since the launch started.
 */
public class LaunchTracer {
    protected final Map<String, Object> tags = new ConcurrentHashMap<>();
    private final Map<String, Long> durationStarts = new ConcurrentHashMap<>();
    protected volatile long launchStart = SystemClock.elapsedRealtime();
    protected volatile long launchWallStart = System.currentTimeMillis();
    private volatile PerformanceMonitor performance;

    public void setLaunchStart(long elapsed) {
        launchStart = elapsed;
    }

    public void setLaunchWallStart(long wallClock) {
        launchWallStart = wallClock;
    }

    public void setTag(String key, Object value) {
        if (value != null) {
            tags.put(key, value);
        }
    }

    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - launchStart;
    }

    public void markPoint(String name) {
        markPoint(name, null);
    }

    public void markPoint(String name, Map<String, ?> extra) {
        Map<String, Object> data = withTags(extra);
        data.put("value", getElapsedTime());
        if (performance != null) {
            data.putAll(performance.snapshot());
        }
        report(name, data);
    }

    public void startDuration(String name) {
        durationStarts.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * Reports the time since startDuration of the same name; without a start, nothing.
     */
    public void endDuration(String name) {
        reportDuration(name, null);
    }

    public void reportDuration(String name, Map<String, ?> extra) {
        Long start = durationStarts.remove(name);
        if (start != null) {
            recordDuration(name, SystemClock.elapsedRealtime() - start, extra);
        }
    }

    public void recordDuration(String name, long duration, Map<String, ?> extra) {
        Map<String, Object> data = withTags(extra);
        data.put("value", duration);
        report(name, data);
    }

    public void countEvent(String name, Map<String, ?> extra) {
        Map<String, Object> data = withTags(extra);
        data.put("value", 1);
        report(name, data);
    }

    public void attachPerformance(PerformanceMonitor monitor) {
        performance = monitor;
    }

    protected Map<String, Object> withTags(Map<String, ?> extra) {
        Map<String, Object> data = new HashMap<>(tags);
        if (extra != null) {
            for (Map.Entry<String, ?> entry : extra.entrySet()) {
                if (entry.getValue() != null) {
                    data.put(entry.getKey(), entry.getValue());
                }
            }
        }
        return data;
    }

    protected void report(String name, Map<String, Object> data) {
        MMPEnvHelper.getLogger().log(name, String.valueOf(tags.get("traceId")), data, launchWallStart + getElapsedTime());
    }
}
