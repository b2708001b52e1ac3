/*
 * Wraps one process-wide Otto Bus created with ThreadEnforcer.MAIN, which rejects calls made off
 * the main thread. Each public method runs directly when already on the main looper. Otherwise it
 * re-posts itself to the main scheduler with zero delay, so callers may use it from any thread.
 */
package com.meituan.retail.c.android.utils;

import android.os.Looper;
import android.util.Log;

public final class BusProvider {
    private com.squareup.otto.Bus bus;

    public static BusProvider getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void post(final Object data) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            postInternal(data);
        } else {
            // Off the main thread the post happens after this method returns, so callers cannot
            // rely on subscribers having run.
            com.meituan.retail.android.common.scheduler.Schedulers.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    postInternal(data);
                }
            }, 0L);
        }
    }

    private void postInternal(Object data) {
        // Exceptions thrown while dispatching are logged and swallowed, so a failing post never
        // reaches the caller.
        try {
            bus.post(data);
        } catch (Exception e) {
            Log.e("BusProvider", "post failed: " + data, e);
            return;
        }
    }

    public void register(final Object subscriber) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            registerInternal(subscriber);
        } else {
            com.meituan.retail.android.common.scheduler.Schedulers.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    registerInternal(subscriber);
                }
            }, 0L);
        }
    }

    private void registerInternal(Object getWeatherListener) {
        try {
            bus.register(getWeatherListener);
        } catch (Exception e) {
            Log.e("BusProvider", "register failed: " + getWeatherListener, e);
        }
    }

    public void unregister(final Object subscriber) {
        if (Looper.getMainLooper() == Looper.myLooper()){
            // Unlike post and register, exceptions from Bus.unregister are not caught here.
            bus.unregister(subscriber);
        } else {
            com.meituan.retail.android.common.scheduler.Schedulers.main().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bus.unregister(subscriber);
                }
            }, 0L);
        }
    }

    private BusProvider() {
        bus = new com.squareup.otto.Bus(com.squareup.otto.ThreadEnforcer.MAIN);
    }

    //延迟加载单例
    private static class SingletonHolder {
        private static final BusProvider INSTANCE = new BusProvider();
    }
}
