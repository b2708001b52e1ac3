/*
 * Passes the application to com.meituan.android.time.c.a; nothing else happens here.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.retail.elephant.initimpl.BaseInitializer;

/**
 * SNTP 时间
 */
public class SntpClockInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull Application application) {
        com.meituan.android.time.c.a(application);
    }

    @Override
    public String getName() {
        return "sntp clock";
    }
}
