package com.meituan.android.common.locate.babel;

import com.meituan.android.common.locate.log.Alog;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The timelines by name; a printed timeline goes to the locate log.
 */
public class TimeMonitorContainer {
    private static final TimeMonitorContainer sInstance = new TimeMonitorContainer();
    private final ConcurrentHashMap<String, TimeMonitor> monitors = new ConcurrentHashMap<>();

    public static TimeMonitorContainer getInstance() {
        return sInstance;
    }

    public TimeMonitor getTimeMonitor(String name) {
        TimeMonitor monitor = monitors.get(name);
        if (monitor == null) {
            monitors.putIfAbsent(name, new TimeMonitor());
            monitor = monitors.get(name);
        }
        return monitor;
    }

    public void print(String name) {
        TimeMonitor monitor = monitors.get(name);
        if (monitor != null) {
            Alog.w(name, monitor.toString());
        }
    }
}
