package com.meituan.retail.android.common.scheduler;

import java.util.concurrent.Future;

/**
 * A place to run commands: the main thread, the io pool or a named pool (see Schedulers).
 */
public interface Scheduler {

    /**
     * Runs the command after the delay; the future cancels it.
     */
    Future<?> post(Runnable command, long delayMillis);

    default Future<?> postDelayed(Runnable command, long delayMillis) {
        return post(command, delayMillis);
    }

    default Future<?> schedule(Runnable command, long delayMillis) {
        return post(command, delayMillis);
    }
}
