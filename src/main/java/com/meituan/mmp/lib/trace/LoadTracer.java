package com.meituan.mmp.lib.trace;

import android.content.Context;
import android.os.SystemClock;

import com.meituan.mmp.lib.utils.MapBuilder;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The tracer of one engine: its launch metrics, plus package load steps timed by name.
 */
public class LoadTracer extends LaunchTracer {
    private final Map<String, Long> packageStarts = new ConcurrentHashMap<>();

    public LoadTracer(Context context, String appId) {
        setTag("appId", appId);
        reset();
    }

    public LoadTracer(Context context, TraceConfig config) {
        this(context, config.appId);
        setTag("mmp.appVersion", config.appVersion);
    }

    /**
     * A new trace: a fresh trace id and start time, the launch tags kept.
     */
    public void reset() {
        setTag("traceId", UUID.randomUUID().toString());
        tags.remove("mode");
        start();
    }

    public void start() {
        launchStart = SystemClock.elapsedRealtime();
        launchWallStart = System.currentTimeMillis();
    }

    public void put(String key, Object value) {
        setTag(key, value);
    }

    /**
     * Reports the time since the trace started under this name.
     */
    public void mark(String name) {
        recordDuration(name, getElapsedTime(), null);
    }

    /**
     * The first call for a name and package starts its timing, the second reports it.
     */
    public void recordDuration(String name, String packageName) {
        recordDuration(name, packageName, null);
    }

    public void recordDuration(String name, String packageName, Map<String, ?> extra) {
        String key = name + "#" + packageName;
        Long start = packageStarts.remove(key);
        if (start == null) {
            packageStarts.put(key, SystemClock.elapsedRealtime());
        } else {
            recordDuration(name, SystemClock.elapsedRealtime() - start,
                    MapBuilder.merge(MapBuilder.of("packageName", packageName), extra));
        }
    }

    public void reportPoint(String name, Map<String, ?> extra) {
        markPoint(name, extra);
    }

    public void recordEvent(String name, Map<String, ?> extra) {
        countEvent(name, extra);
    }

    /**
     * A timed operation that succeeded or failed: its duration, with "success" 1 or 0.
     */
    public void reportSuccess(String name, long duration, Map<String, ?> extra) {
        recordDuration(name, duration, MapBuilder.merge(MapBuilder.of("success", 1), extra));
    }

    public void reportFail(String name, long duration, Map<String, ?> extra) {
        recordDuration(name, duration, MapBuilder.merge(MapBuilder.of("success", 0), extra));
    }
}
