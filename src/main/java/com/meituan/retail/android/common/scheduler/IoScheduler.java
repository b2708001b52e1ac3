/*
 * Runs commands after a delay in milliseconds on a scheduled executor named "retail-io", created
 * through ExecutorFactory with a size argument of 4. Its thread factory names threads
 * retail_thread_io_0, retail_thread_io_1 and so on, and makes each one non-daemon with normal
 * priority.
 */
package com.meituan.retail.android.common.scheduler;

import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.ExecutorFactory;

import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class IoScheduler implements Scheduler {

    private ScheduledExecutorService executor = ExecutorFactory.newScheduledExecutor("retail-io", 4, new ThreadFactory() {
        private int threadCount = 0;

        @Override
        public Thread newThread(@NonNull Runnable r) {
            String name = "retail_thread_io_" + this.threadCount++;
            Thread thread = new Thread(r, name);
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }

            return thread;
        }
    });

    /**
     * Package-private; the shared instance is created by Schedulers.
     */
    IoScheduler() {
    }

    @Override
    public Future<?> post(Runnable command, long delayMillis) {
        return this.schedule(command, delayMillis);
    }

    public ScheduledFuture<?> schedule(Runnable command, long delay) {
        return this.executor.schedule(command, delay, TimeUnit.MILLISECONDS);
    }

}
