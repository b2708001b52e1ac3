/*
 * Calls MonitorInitializer.init; the application argument is not used.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.base.monitor.MonitorInitializer;
import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * 自定义埋点初始化
 */
public class BusinessMonitorInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        MonitorInitializer.init();
    }

    @Override
    public String getName() {
        return "business monitor";
    }
}
