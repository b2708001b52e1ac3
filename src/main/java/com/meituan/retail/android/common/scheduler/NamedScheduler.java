/*
 * Wraps an executor built from a name, a thread priority, a thread count and a limited flag. When
 * limited is true, it uses a scheduled executor and post honours the delay. When it is false, it
 * uses a plain executor whose core size is set to count, and post submits at once without any
 * delay.
 */
package com.meituan.retail.android.common.scheduler;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.sankuai.android.jarvis.ExecutorFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NamedScheduler implements Scheduler {

    private boolean useScheduled;
    private ExecutorService executor;

    NamedScheduler(final String name, final int priority, int count, boolean limited) {
        useScheduled = limited;
        // A negative count is clamped to 0.
        if (count < 0) {
            count = 0;
        }

        final ThreadFactory threadFactory = new ThreadFactory() {
            private int threadCount = 0;

            @Override
            public Thread newThread(@NonNull Runnable r) {
                String threadName = name;
                // An empty or null name gives threads such as retail_thread_unnamed_0.
                if (TextUtils.isEmpty(threadName)) {
                    threadName = "unnamed";
                }
                String n = "retail_thread_" + threadName + "_" + this.threadCount++;
                Thread thread = new Thread(r, n);
                if (thread.isDaemon()) {
                    thread.setDaemon(false);
                }

                // Clamps the priority to the Thread range 1 to 10; for example, 12 becomes 10 and
                // 0 becomes 1.
                int _priority = Math.min(Math.max(priority, Thread.MIN_PRIORITY), Thread.MAX_PRIORITY);
                if (thread.getPriority() != _priority) {
                    thread.setPriority(_priority);
                }

                return thread;
            }
        };

        if (useScheduled) {
            // The custom thread factory is passed only in this branch.
            this.executor = ExecutorFactory.newScheduledExecutor("retail-named", count, threadFactory);
        } else {
            this.executor = ExecutorFactory.newExecutor("retail-named");
            ((ThreadPoolExecutor) this.executor).setCorePoolSize(count);
        }
    }

    @Override
    public Future<?> post(Runnable command, long delayMillis) {
        if (useScheduled) {
            return ((ScheduledExecutorService) this.executor).schedule(command, delayMillis, TimeUnit
                    .MILLISECONDS);
        }

        // delayMillis is not used here, so the command is queued for immediate execution.
        return this.executor.submit(command);
    }

}
