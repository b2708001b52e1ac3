/*
 * Process-wide holder for a background thread pool, a main-thread poster and the application
 * context. execute hands a task to the pool and reports failure as false instead of throwing,
 * while postToMain and postToMainDelayed queue work on the main looper. getContext returns null
 * until setContext has received a non-null context.
 */
package com.sankuai.meituan.android.knb;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 后台任务线程池：核心线程1个，最大线程数为CPU个数的2倍，闲置时间1分钟
 */
public final class KnbExecutor {
    /**
     * The SynchronousQueue stores no tasks, so each task goes straight to an idle or new thread up
     * to the maximum; with 4 processors at most 8 tasks run at once.
     */
    private final ExecutorService executor = Jarvis.newThreadPoolExecutor("knb-thread",
            1,
            Runtime.getRuntime().availableProcessors() * 2,
            60L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>(),
            new ThreadFactory() {
                private final AtomicInteger counter = new AtomicInteger(1);

                @Override
                public Thread newThread(@NonNull final Runnable r) {
                    // Threads are named knb-thread1, knb-thread2 and so on; the counter is atomic
                    // because threads may be created from several callers at once.
                    final Thread result = new Thread(r, "knb-thread" + counter.getAndIncrement());
                    result.setPriority(Thread.NORM_PRIORITY);
                    return result;
                }
            });

    /**
     * Volatile so a context set on one thread is seen by the others.
     */
    private volatile Application application;

    private KnbExecutor() {
    }

    public static KnbExecutor getInstance() {
        return InstanceHolder.instance;
    }

    public Context getContext() {
        return application;
    }

    public void setContext(Context context) {
        // The first non-null context wins and later calls are ignored, even with another context;
        // any context is reduced to its application.
        if (application != null)
            return;
        if (context != null) {
            if (context instanceof Application) {
                application = (Application) context;
            } else {
                application = (Application) context.getApplicationContext();
            }
        }
    }

    public boolean postToMain(Runnable runnable) {
        return postToMainDelayed(runnable, 0);
    }

    public boolean postToMainDelayed(Runnable runnable, long delayMillis) {
        // A new main-looper handler is made for each call. With delay 0 the task is still queued,
        // not run inline, even when called on the main thread.
        return new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }

    public boolean execute(Runnable runnable) {
        try {
            executor.execute(runnable);
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    // 以下两个方法已废弃
    @Deprecated
    public boolean executeBackground(Runnable runnable) {
        return executeDeprecated(runnable, 0);
    }

    /**
     * delayMillis is ignored; the task is handed to the pool at once.
     */
    @Deprecated
    public boolean executeDeprecated(Runnable runnable, long delayMillis) {
        //no other implementation, just execute
        return execute(runnable);
    }

    private static class InstanceHolder {
        final static KnbExecutor instance = new KnbExecutor();
    }
}
