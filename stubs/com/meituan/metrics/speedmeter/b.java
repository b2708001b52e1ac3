// Stand-in for the metrics SDK's speed meter: a timer that notes the time of each named stage and,
// when finished, writes the stages to the log (the metrics server can't be reached).
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;
import android.util.Log;

public class b {

    private final String name;
    private final long start = SystemClock.elapsedRealtime();
    private final StringBuilder stages = new StringBuilder();

    private b(String name) {
        this.name = name;
    }

    /** A timer for a page (an activity, or a page name). */
    public static b a(Object page) {
        return new b(page instanceof String ? (String) page : page.getClass().getName());
    }

    /** A timer for a custom task. */
    public static b b(String task) {
        return new b(task);
    }

    /** Starts the named task's timer (SpeedMeterTasks); the flag is the SDK's report option (every timer reports here). */
    public static b a(String task, boolean flag) {
        return SpeedMeterTasks.createTask(task, flag);
    }

    /** The named task's running timer, or null. */
    public static b c(String task) {
        return SpeedMeterTasks.getTask(task);
    }

    /** Finishes and reports the named task's timer, if it runs. */
    public static void d(String task) {
        b timer = SpeedMeterTasks.removeTask(task);
        if (timer != null) {
            timer.c();
        }
    }

    /** Notes that the stage was reached now. */
    public b e(String stage) {
        stages.append(' ').append(stage).append('=').append(SystemClock.elapsedRealtime() - start).append("ms");
        return this;
    }

    /** Finishes the timer and reports its stages. */
    public void c() {
        Log.i("speedmeter", name + stages);
    }
}
