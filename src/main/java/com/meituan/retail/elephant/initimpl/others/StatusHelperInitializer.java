/*
 * Registers the AppStatusMonitor singleton for the application's activity lifecycle callbacks. The
 * foreground and background listeners added by SharkInitializer and OomInitializer are attached to
 * that same monitor.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 活动监视器初始化
 */
public class StatusHelperInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        application.registerActivityLifecycleCallbacks(AppStatusMonitor.getInstance());
    }

    @Override
    public String getName() {
        return "status helper";
    }
}
