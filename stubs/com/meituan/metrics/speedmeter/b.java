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
