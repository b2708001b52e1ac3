package com.meituan.android.common.locate.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Worker pool for the SDK's background work (network requests, cache writes, track hand-off).
 */
public class LocateThreadPool {
    private static final LocateThreadPool sInstance = new LocateThreadPool(Executors.newFixedThreadPool(4));
    private final ExecutorService executor;

    LocateThreadPool(ExecutorService executor) {
        this.executor = executor;
    }

    public static LocateThreadPool getInstance() {
        return sInstance;
    }

    public Future<?> submit(Runnable runnable) {
        return executor.submit(runnable);
    }
}
