/*
 * Runs commands on the thread of a given Looper after a delay by posting a FutureTask to a
 * Handler. Cancelling the returned Future also removes the task from the Handler's queue, so a
 * cancelled command that has not started is not run later.
 */
package com.meituan.retail.android.common.scheduler;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class MainThreadScheduler implements Scheduler {

    private Handler handler;

    MainThreadScheduler(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public Future<?> post(Runnable command, long delayMillis) {
        // The result is null, so get() returns null once the command has run.
        HandlerFutureTask futureTask = new HandlerFutureTask<>(command, null, this.handler);
        this.handler.postDelayed(futureTask, delayMillis);
        return futureTask;
    }

    private static class HandlerFutureTask<V> extends FutureTask<V> {

        private Handler handler;

        public HandlerFutureTask(@NonNull Runnable runnable, V result, Handler handler) {
            super(runnable, result);
            this.handler = handler;
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            // Removes the pending post before marking the task cancelled, so the Handler no longer
            // holds the task.
            this.handler.removeCallbacks(this);
            return super.cancel(mayInterruptIfRunning);
        }
    }
}
