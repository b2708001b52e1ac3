package com.meituan.passport.exception.monitor;

import android.app.Activity;

import com.meituan.passport.exception.ApiException;
import com.meituan.passport.exception.skyeyemonitor.MonitorManager;

/**
 * Reports how one kind of sign-in request ended, under the name of the page that ran it.
 */
public class ExceptionMonitor<T> {
    private static String page = "";

    private final String action;

    ExceptionMonitor(String action) {
        this.action = action;
    }

    /**
     * The page that runs the next requests.
     */
    public static void register(Activity activity) {
        page = activity.getClass().getSimpleName();
    }

    public void onSuccess(T result) {
        MonitorManager.getInstance().getModule(page + "/" + action).reportSuccess(null);
    }

    public void onError(ApiException e) {
        MonitorManager.getInstance().getModule(page + "/" + action).reportError(e);
    }
}
