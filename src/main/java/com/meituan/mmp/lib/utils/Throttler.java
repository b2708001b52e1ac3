package com.meituan.mmp.lib.utils;

import android.os.SystemClock;

/**
 * Runs a task at most once an interval: tryRun runs it only when the interval has passed since
 * its last run that did its work (the task returns true for that).
 */
public class Throttler {
    private final long interval;
    private final Task task;
    private long lastRun = -1;

    public Throttler(long interval, Task task) {
        this.interval = interval;
        this.task = task;
    }

    public boolean tryRun() {
        long now = SystemClock.uptimeMillis();
        if (lastRun >= 0 && now - lastRun < interval) {
            return false;
        }
        if (task.run()) {
            lastRun = now;
        }
        return true;
    }

    public interface Task {
        boolean run();
    }
}
