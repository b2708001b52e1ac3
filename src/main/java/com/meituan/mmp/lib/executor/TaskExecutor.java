/*
 * Routes work between one main-thread Handler and background pools that are created on first use.
 * execute sends ExecutorTask instances to the main looper and every other runnable to a shared
 * background pool. The delayed and idle-time helpers all post through the same main Handler, so
 * removeFromMainThread can drop a pending post of the same ExecutorTask instance. The nested
 * SerialExecutor runs its submissions one at a time, in FIFO order, on a single thread.
 */
package com.meituan.mmp.lib.executor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.sankuai.android.jarvis.Jarvis;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    /**
     * Built when the class loads and bound to the main looper, so every post from any thread runs
     * on the main thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService backgroundExecutor;

    public synchronized static Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * ExecutorTask 投递到主线程执行，其他runnable放入后台线程任务队列执行
     * @param runnable 被执行的任务
     */
    public synchronized static void execute(Runnable runnable) {
        if (runnable instanceof ExecutorTask) {
            getMainHandler().post(runnable);
        } else {
            // execute is synchronized, so concurrent first calls create only one background pool.
            if (backgroundExecutor == null){
                backgroundExecutor = Jarvis.newExecutor("MMP");
            }
            backgroundExecutor.submit(runnable);
        }
    }

    public static void postToMainThread(ExecutorTask cmd) {
        getMainHandler().post(cmd);
    }

    public static void runOnMainThread(ExecutorTask cmd) {
        // On the main thread the task runs inline. Elsewhere it goes through execute, which posts
        // it to the main handler because cmd is an ExecutorTask.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cmd.run();
        } else {
            execute(cmd);
        }
    }

    public static void removeFromMainThread(ExecutorTask cmd) {
        getMainHandler().removeCallbacks(cmd);
    }

    public static void postToMainThreadDelayed(Runnable cmd, long delayMillis) {
        getMainHandler().postDelayed(cmd, delayMillis);
    }

    public static boolean runOrPostDelayed(Runnable cmd, long milliseconds) {
        // milliseconds is an absolute SystemClock.elapsedRealtime deadline, not a delay. With a
        // deadline of 10000 at now 9400, delta is 600, so the command is posted 600 ms later and
        // false is returned.
        long delta = milliseconds - SystemClock.elapsedRealtime();
        if (delta <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            cmd.run();
            return true;
        } else {
            // This branch is also reached off the main thread after the deadline has passed. Then
            // the command is posted with a non-positive delay, which Handler treats as zero, and
            // true is returned even though the command has not run yet.
            getMainHandler().postDelayed(cmd, delta);
            return delta <= 0;
        }
    }

    public static void postWhenIdle(final Runnable runnable) {
        postWhenIdleDelayed(runnable, 0);
    }

    public static void postWhenIdleDelayed(final Runnable runnable, long delayMillis) {
        ExecutorTask command = new ExecutorTask() {
            @Override
            public void run() {
                // The command always runs on the main thread, either posted or inline, so the idle
                // handler is attached to the main queue. The runnable fires the next time that
                // queue has nothing pending.
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        runnable.run();
                        // Returning false removes the idle handler, so the runnable runs only
                        // once.
                        return false;
                    }
                });
            }
        };
        // A zero or negative delay skips the Handler when already on the main thread, and the idle
        // handler is registered at once.
        if (delayMillis > 0) {
            postToMainThreadDelayed(command, delayMillis);
        } else {
            runOnMainThread(command);
        }
    }

    /**
     * 串行线程池。该线程池支持任务排队(FIFO)。注意excute 调用的任务都会向队尾入队，因此，如果有多个并行导致的累积任务队列，执行顺序很难控制，务必谨慎使用！！！
     */
    public static class SerialExecutor {
        /**
         * volatile is what makes the double-checked creation below publish a fully built pool to
         * other threads.
         */
        private static volatile ThreadPoolExecutor executor;

        private static ExecutorService getExecutor() {
            if (executor == null) {
                synchronized (SerialExecutor.class) {
                    if (executor == null) {
                        // Core and max size are 1 and the queue is unbounded, so tasks run
                        // strictly one after another. allowCoreThreadTimeOut lets the single
                        // thread exit after 5 idle seconds; the next submit starts a new one.
                        executor = (ThreadPoolExecutor) Jarvis.newThreadPoolExecutor("MMP-Serialized", 1, 1, 5L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
                        executor.allowCoreThreadTimeOut(true);
                    }
                }
            }
            return executor;
        }

        public static void execute(Runnable runnable) {
            // submit wraps the runnable in a Future, so an exception it throws is held in that
            // Future instead of reaching the thread.
            getExecutor().submit(runnable);
        }
    }

}
