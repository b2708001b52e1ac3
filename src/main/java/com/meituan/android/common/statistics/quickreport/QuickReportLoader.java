/*
 * Starts a config refresh only when one is due. The shared reporting flag blocks overlapping runs.
 * On the executor it refreshes if the stored time has expired or the "quick" file is absent, and
 * otherwise just clears the flag. Unlike QuickReportManager, it does not load the cached file
 * first.
 */
package com.meituan.android.common.statistics.quickreport;

import android.content.Context;

import com.meituan.android.common.statistics.StatisticsExecutor;
import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;
import com.meituan.android.common.statistics.utils.FileUtils;

public class QuickReportLoader
{
    private QuickReportController.RefreshCallback callback;
    
    private QuickReportLoader() {
        this.callback = new QuickReportController.RefreshCallback() {
            @Override
            public void onFinished() {
                QuickReportController.reporting = false;
            }
        };
    }
    
    public static final QuickReportLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public void tryReport(final Context context, final StatisticsEnvironment environment) {
        // The flag stays set until the refresh callback or the no-refresh path clears it. A call
        // made while a run is pending returns at once.
        if (QuickReportController.reporting) {
            return;
        }
        QuickReportController.reporting = true;
        StatisticsExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (QuickReportController.getInstance().isExpired(context) || !FileUtils.exists(context, "quick")) {
                    // The refresh runs as a further executor task. The flag is cleared by its
                    // callback, not here.
                    QuickReportController.getInstance().refreshConfig(context, environment, QuickReportLoader.this.callback);
                    return;
                }
                QuickReportController.reporting = false;
            }
        });
    }
    
    private static class InstanceHolder
    {
        private static final QuickReportLoader INSTANCE;
        
        static {
            INSTANCE = new QuickReportLoader();
        }
    }
}
