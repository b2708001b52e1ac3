/*
 * Startup step that sets the default channel from AppConfig2's config and starts the statistics
 * SDK with a StatisticsInfoProvider. It then hands the channel the manager reports to
 * TraceReporter and registers the SDK's activity lifecycle callbacks on the application.
 */
package com.meituan.retail.elephant.initimpl.statistics;

import android.app.Application;
import android.support.annotation.NonNull;

import com.meituan.android.common.statistics.StatisticsActivityCallbacks;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.retail.sdk.android.report.trace.TraceReporter;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class StatisticsInit extends BaseInitializer {
    @Override
    public void init(@NonNull Application app) {
        StatisticsManager.setDefaultChannelName(AppConfig2.getInstance().getConfig());
        StatisticsManager.init(app, new StatisticsInfoProvider());
        // The channel is read back only after init, so trace reports carry the same channel the
        // statistics manager ended up with.
        TraceReporter.getInstance().setChannel(StatisticsManager.getChannel());
        app.registerActivityLifecycleCallbacks(new StatisticsActivityCallbacks());
    }

    @Override
    public String getName() {
        return "statistics";
    }
}
