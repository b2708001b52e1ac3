/*
 * Keeps one speed timer per tag in a concurrent map. start creates and records a timer, tagTimer
 * calls e on it with a rating, and stop removes it and calls e then c. A later start with the same
 * tag replaces the earlier timer.
 */
package com.meituan.retail.c.android.base.monitor;

import android.text.TextUtils;

import com.meituan.metrics.speedmeter.b;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PerfMonitor {

    private static final Map<String, b> timers = new ConcurrentHashMap<>();

    public static b start(String speedTag, @TaskType int type) {
        b timer;
        switch (type) {
            case 0:
                timer = b.b(speedTag);
                break;
            case 1:
                timer = b.a(speedTag);
                break;
            default:
                // Types other than 0 and 1 fail here, before anything is stored.
                throw new RuntimeException("not support this type " + speedTag);
        }
        timers.put(speedTag, timer);
        return timer;
    }

    public static void tagTimer(String speedTag, String rating) {
        final b timer = timers.get(speedTag);
        if (timer == null) {
            return;
        }
        if (TextUtils.isEmpty(rating)) {
            return;
        }
        timer.e(rating);
    }

    public static void stop(String speedTag, String rating) {
        // The timer leaves the map even when the rating is empty, in which case e and c are not
        // called. An unknown tag is ignored.
        final b timer = timers.remove(speedTag);
        if (timer == null) {
            return;
        }
        if (TextUtils.isEmpty(rating)) {
            return;
        }
        timer.e(rating).c();
    }

    public static void cancel(String speedTag) {
        stop(speedTag, "cancel");
    }

    /**
     * Source-retained with no members, so it only marks the int parameter and checks nothing at
     * run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TaskType {
    }
}
