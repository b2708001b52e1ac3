package com.meituan.mmp.lib.engine;

import com.meituan.mmp.lib.trace.LoadTracer;

/**
 * Hands the durations of an update's steps to the engine's tracer.
 */
public class TracingCallback {
    private final LoadTracer tracer;

    public TracingCallback(LoadTracer tracer) {
        this.tracer = tracer;
    }

    public void onStep(String name, long durationMillis) {
        tracer.recordDuration(name, durationMillis, null);
    }
}
