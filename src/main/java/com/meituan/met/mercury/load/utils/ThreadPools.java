package com.meituan.met.mercury.load.utils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPools {
    private static final int THREADS = 3;

    private ThreadPools() {
    }

    /**
     * A pool of a few named background threads taking work from the given queue (whose order they follow); idle
     * threads end after 30 s.
     */
    @SuppressWarnings("unchecked")
    public static ThreadPoolExecutor newThreadPool(final String name, BlockingQueue<? extends Runnable> queue) {
        final AtomicInteger count = new AtomicInteger();
        ThreadPoolExecutor pool = new ThreadPoolExecutor(THREADS, THREADS, 30, TimeUnit.SECONDS,
                (BlockingQueue<Runnable>) queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
                thread.setDaemon(true);
                return thread;
            }
        });
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }
}
