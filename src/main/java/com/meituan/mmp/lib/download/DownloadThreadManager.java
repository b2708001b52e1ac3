/*
 * Lazily created shared dispatcher that keeps work off the main thread, using a three-thread pool
 * with an unbounded FIFO queue.
 */
package com.meituan.mmp.lib.download;

import android.os.Looper;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Download 成功后的解压放在这个线程池里面做
 */
public class DownloadThreadManager {

    private ExecutorService executor;
    private BlockingQueue<Runnable> taskQueue;

    private volatile static DownloadThreadManager instance = null;

    public DownloadThreadManager() {
        taskQueue = new LinkedBlockingQueue<>();
        executor = com.sankuai.android.jarvis.Jarvis.newThreadPoolExecutor("mmp-download-thread-manager", 3, 3, 0,
                TimeUnit.MILLISECONDS, taskQueue);
    }

    public static DownloadThreadManager getInstance() {
        // Double-checked creation; the volatile field makes the constructed instance visible to
        // threads that skip the lock.
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadThreadManager();
                }
            }
        }
        return instance;
    }

    public void post(Runnable runnable) {
        // Callers already off the main thread run the task synchronously on their own thread, and
        // only main-thread callers hand it to the pool, so ordering and blocking differ by caller.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        executor.execute(runnable);
    }

}
