package com.meituan.android.common.statistics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's one background thread: config refreshes, event building and uploads run on it in order.
 */
public final class StatisticsExecutor {
    private static final StatisticsExecutor INSTANCE = new StatisticsExecutor();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static StatisticsExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
