// Stand-in for the jarvis SDK's executor factory: real java.util.concurrent pools.
package com.sankuai.android.jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class ExecutorFactory {

    private ExecutorFactory() {
    }

    public static ScheduledExecutorService newScheduledExecutor(String name, int count, ThreadFactory factory) {
        return new ScheduledThreadPoolExecutor(Math.max(1, count), factory);
    }

    /** A ThreadPoolExecutor whose core size the caller sets. */
    public static ExecutorService newExecutor(String name) {
        return Jarvis.newExecutor(name);
    }
}
