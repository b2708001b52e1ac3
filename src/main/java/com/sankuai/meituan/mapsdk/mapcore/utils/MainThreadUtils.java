/*
 * Posts, cancels and checks work against one Handler bound to the main Looper, which runDelayed or
 * isMainThread creates on first use. Every method synchronizes on the class, so only one handler
 * is ever created.
 */
package com.sankuai.meituan.mapsdk.mapcore.utils;

import android.os.Handler;
import android.os.Looper;

public final class MainThreadUtils {

    private static Handler mainHandler;

    public static synchronized void runDelayed(Runnable action, long delay) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.postDelayed(action, delay);
    }

    public static synchronized void cancelCallbacks(Runnable action) {
        // Before any handler exists nothing has been posted, so there is nothing to remove.
        if (mainHandler != null) {
            mainHandler.removeCallbacks(action);
        }
    }

    public static synchronized boolean isMainThread() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return Thread.currentThread() == mainHandler.getLooper().getThread();
    }
}
