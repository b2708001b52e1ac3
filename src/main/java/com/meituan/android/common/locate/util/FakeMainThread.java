package com.meituan.android.common.locate.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/**
 * The SDK's own "main" thread: one looper thread on which loaders, the master locator and the log
 * uploads do their bookkeeping, so none of it runs on the app's main thread.
 */
public class FakeMainThread {
    private static volatile FakeMainThread sInstance;
    private final Handler handler;

    private FakeMainThread() {
        HandlerThread thread = new HandlerThread("locate_fake_main");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static FakeMainThread getInstance() {
        if (sInstance == null) {
            synchronized (FakeMainThread.class) {
                if (sInstance == null) {
                    sInstance = new FakeMainThread();
                }
            }
        }
        return sInstance;
    }

    public Looper getLooper() {
        return handler.getLooper();
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean post(Runnable runnable) {
        return handler.post(runnable);
    }
}
