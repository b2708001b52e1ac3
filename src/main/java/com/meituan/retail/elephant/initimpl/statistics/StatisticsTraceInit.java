/*
 * Startup step that only gives TraceReporter the channel that StatisticsManager resolves from
 * AppConfig2's config. It does not initialize the statistics SDK, and it reports the same name,
 * "statistics", as StatisticsInit.
 */
package com.meituan.retail.elephant.initimpl.statistics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class StatisticsTraceInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        TraceReporter.getInstance().setChannel(StatisticsManager.getChannel(AppConfig2.getInstance().getConfig()));
    }

    @Override
    public String getName() {
        return "statistics";
    }
}
