package com.meituan.mmp.lib.preformance;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.meituan.mmp.lib.utils.MapBuilder;

import java.util.Map;

/**
 * Samples the app's memory use once a second while a debug mini-program runs.
 */
public class PerformanceMonitor {
    private final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean ready;
    private volatile long usedMemoryMb;
    private String appId;
    private final Runnable sample = new Runnable() {
        @Override
        public void run() {
            Runtime runtime = Runtime.getRuntime();
            usedMemoryMb = (runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024);
            ready = true;
            handler.postDelayed(this, 1000);
        }
    };

    public void start(Activity activity, String appId) {
        this.appId = appId;
        handler.post(sample);
    }

    public Map<String, Object> snapshot() {
        return MapBuilder.of("memoryUsage", usedMemoryMb, "appId", appId);
    }

    public void release(Activity activity) {
        handler.removeCallbacks(sample);
    }
}
