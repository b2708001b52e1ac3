package com.meituan.android.mrn.utils;

import android.os.Handler;
import android.os.Looper;

public class UIThreadUtil {
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * whether current thread is MainThread
     *
     * @return result
     */
    public static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    /**
     * run task on main thread
     *
     * @param runnable task
     */
    public static void runOnUiThread(Runnable runnable) {
        // A null task is ignored.
        if (runnable == null) return;
        // On the main thread the task runs synchronously, before this returns. Otherwise it is
        // queued on the main looper.
        if (isMainThread()) {
            com.facebook.react.util.e.a("MRNLogan", "UIThreadUtil: runOnUiThread");
            runnable.run();
        } else {
            com.facebook.react.util.e.a("MRNLogan", "UIThreadUtil: runOnUiThread1");
            mainHandler.post(runnable);
        }
    }

    /**
     * run task on main thread with delay
     *
     * @param runnable task
     * @param delayed  time delay
     */
    public static void runOnUiThreadDelayed(Runnable runnable, long delayed) {
        if (runnable == null) return;
        // Always posts, even from the main thread. The delay is in milliseconds.
        mainHandler.postDelayed(runnable, delayed);
    }

    /**
     * remove task callbacks
     *
     * @param runnable the task to remove
     */
    public static void removeCallbacks(Runnable runnable) {
        // Removes only pending posts of this same Runnable instance. Tasks already run
        // synchronously cannot be cancelled.
        if (mainHandler != null && runnable != null) {
            mainHandler.removeCallbacks(runnable);
        }
    }
}
