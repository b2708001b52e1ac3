package com.sankuai.meituan.android.knb.util;

import android.content.Context;

import java.util.ArrayList;

//对多个注册联系的监控,dispatcher只管理一个,只要有一个注册了,监听就一直存在,全部释放的时候停止监听
public class PollingDispatcher {
    private static PollingDispatcher instance;

    ArrayList<TickListener> callbacks = null;

    private ContentMonitor poller;

    protected Context appContext; //只保存application级的context

    // 两次分发的最小间隔为2s
    private long lastCheckTime;

    /**
     * With a null context, callbacks stays null and appContext is null. addCallback and
     * removeCallback need a non-null context from the first getInstance call.
     */
    PollingDispatcher(Context context) {
        if (context != null) {
            callbacks = new ArrayList<>();
            appContext = context.getApplicationContext();
        }
    }

    /**
     * Only the context from the first call is kept. Later calls return the same instance and
     * ignore their argument.
     */
    public static PollingDispatcher getInstance(Context context) {
        if (instance == null) {
            synchronized (PollingDispatcher.class) {
                if (instance == null) {
                    instance = new PollingDispatcher(context);
                }
            }
        }
        return instance;
    }

    void startPolling() {
        if (appContext == null) {
            return;
        }

        // The monitor is created once and kept across stopPolling, so later starts reuse it.
        if (poller == null) {
            poller = new ContentMonitor(appContext);
            poller.setCallback(new ContentMonitor.Callback() {
                @Override
                public void onContentChanged() {
                    if (isThrottleElapsed()) {
                        dispatchTick();
                    }
                }
            });
        }

        poller.start();
    }

    void stopPolling() {
        if (poller != null) {
            poller.stop();
        }
    }

    // 第一个callback加入时开始监听，同一个callback只加入一次
    public void addCallback(TickListener listener) {
        // The empty check must come before adding, so polling starts only for the first callback.
        if (callbacks.isEmpty()) {
            this.startPolling();
        }
        if (!callbacks.contains(listener)) {
            callbacks.add(listener);
        }
    }

    /**
     * Polling stops when the last callback goes. Removing an unknown callback from an empty list
     * calls stop again.
     */
    public void removeCallback(TickListener listener) {
        callbacks.remove(listener);
        if (callbacks.isEmpty()) {
            this.stopPolling();
        }
    }

    void dispatchTick() {
        if (!callbacks.isEmpty()) {
            for (TickListener callback : callbacks) {
                if (callback != null) {
                    callback.onTick();
                }
            }
        }
    }

    /**
     * The gap must exceed 2000 ms. After a dispatch at 10000, changes at 11500 and 12000 are
     * dropped, and 12001 dispatches. Dropped changes are not replayed. Since lastCheckTime starts
     * at 0, the first change always dispatches.
     */
    private boolean isThrottleElapsed() {
        long now = System.currentTimeMillis();
        if (now - lastCheckTime > 2000) {
            lastCheckTime = now;
            return true;
        }
        return false;
    }

    public interface TickListener {
        void onTick();
    }
}
