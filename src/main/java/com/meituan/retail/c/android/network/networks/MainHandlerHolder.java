/*
 * Lazily creates one Handler bound to the main looper and returns that same instance on every
 * later call.
 */
package com.meituan.retail.c.android.network.networks;

import android.os.Handler;
import android.os.Looper;

public class MainHandlerHolder {
    private static Handler mainHandler;

    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
