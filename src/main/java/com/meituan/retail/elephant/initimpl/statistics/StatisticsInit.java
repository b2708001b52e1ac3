package com.meituan.retail.elephant.initimpl.statistics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.c;
import com.meituan.android.common.statistics.d;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class StatisticsInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        c.b(AppConfig2.getInstance().getConfig());
        c.b(app, new StatisticsInfoProvider());
        TraceReporter.getInstance().setChannel(c.b());
        app.registerActivityLifecycleCallbacks(new d());
    }

    @Override
    public String getName() {
        return "statistics";
    }
}
