package com.meituan.mmp.lib.executor;

/**
 * A task for the main thread: TaskExecutor.execute posts it there instead of to a background pool.
 */
public interface ExecutorTask extends Runnable {
}
