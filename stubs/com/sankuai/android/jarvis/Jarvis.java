// Stand-in for the jarvis thread-pool SDK: named executors backed by java.util.concurrent pools.
package com.sankuai.android.jarvis;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Jarvis {

    private Jarvis() {
    }

    /** Nothing to set up: pools are made on demand. */
    public static void init() {
    }

    /** A pool that grows as needed and lets idle threads go after a minute. */
    public static ThreadPoolExecutor newExecutor(String name) {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), threadFactory(name));
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    public static ExecutorService newThreadPoolExecutor(String name, int core, int max, long keepAlive, TimeUnit unit,
                                                        BlockingQueue<Runnable> queue) {
        return newThreadPoolExecutor(name, core, max, keepAlive, unit, queue, threadFactory(name));
    }

    public static ExecutorService newThreadPoolExecutor(String name, int core, int max, long keepAlive, TimeUnit unit,
                                                        BlockingQueue<Runnable> queue, ThreadFactory factory) {
        return new ThreadPoolExecutor(core, max, keepAlive, unit, queue, factory);
    }

    public static ScheduledExecutorService newScheduledThreadPool(String name, int count) {
        return new ScheduledThreadPoolExecutor(Math.max(1, count), threadFactory(name));
    }

    static ThreadFactory threadFactory(final String name) {
        final AtomicInteger count = new AtomicInteger();
        return r -> {
            Thread thread = new Thread(r, name + "-" + count.getAndIncrement());
            thread.setDaemon(true);
            return thread;
        };
    }
}
