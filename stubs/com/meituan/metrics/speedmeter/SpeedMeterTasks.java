// Stand-in for the metrics SDK's named speed-meter tasks (outside code), written in the core part's place: a task's
// timer, kept by name for the page that finishes it.
package com.meituan.metrics.speedmeter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class SpeedMeterTasks {
    static final Map<String, b> TASKS = new ConcurrentHashMap<>();

    private SpeedMeterTasks() {
    }

    /** Starts the task's timer; an earlier one of the name is kept unless replace. */
    public static b createTask(String name, boolean replace) {
        b task = b.b(name);
        if (replace) {
            TASKS.put(name, task);
            return task;
        }
        b earlier = TASKS.putIfAbsent(name, task);
        return earlier != null ? earlier : task;
    }

    public static b getTask(String name) {
        return name == null ? null : TASKS.get(name);
    }

    static b removeTask(String name) {
        return name == null ? null : TASKS.remove(name);
    }
}
