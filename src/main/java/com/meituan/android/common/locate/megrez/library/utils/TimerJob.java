package com.meituan.android.common.locate.megrez.library.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the creating thread's looper (the main looper otherwise) every interval, until
 * stopped or, when a maximum is set, until it has run that many times.
 */
public class TimerJob {
    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private Runnable runnable;
    private long interval;
    private int maxRetryTime = -1;
    private int runCount;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            runCount++;
            if (maxRetryTime < 0 || runCount < maxRetryTime) {
                handler.postDelayed(this, interval);
            }
            if (runnable != null) {
                runnable.run();
            }
        }
    };

    public TimerJob setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    public TimerJob setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    public TimerJob setMaxRetryTime(int maxRetryTime) {
        this.maxRetryTime = maxRetryTime;
        return this;
    }

    /** Runs the task now, then every interval. */
    public void start() {
        stop();
        runCount = 0;
        handler.post(tick);
    }

    /** (Re)starts the count-down: the next run comes one full interval from now. */
    public void startAtNextInterval() {
        stop();
        runCount = 0;
        handler.postDelayed(tick, interval);
    }

    public void stop() {
        handler.removeCallbacks(tick);
    }
}
