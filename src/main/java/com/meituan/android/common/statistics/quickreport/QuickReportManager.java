/*
 * Loads the cached config from disk and then always asks for a refresh. The reporting flag shared
 * with QuickReportLoader keeps only one such run in flight, and the callback clears it.
 */
package com.meituan.android.common.statistics.quickreport;

import android.content.Context;

import com.meituan.android.common.statistics.StatisticsExecutor;
import com.meituan.android.common.statistics.Interface.StatisticsEnvironment;

public class QuickReportManager
{
    private QuickReportController.RefreshCallback callback;
    
    private QuickReportManager() {
        this.callback = new QuickReportController.RefreshCallback() {
            @Override
            public void onFinished() {
                QuickReportController.reporting = false;
            }
        };
    }
    
    public static final QuickReportManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    
    public void report(final Context context, final StatisticsEnvironment environment) {
        // Same flag as QuickReportLoader.tryReport, so a report and a tryReport never overlap.
        if (QuickReportController.reporting) {
            return;
        }
        QuickReportController.reporting = true;
        StatisticsExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Loading first puts the file's config in memory, so needsUpdate compares the
                // descriptor with it. With no config held, needsUpdate always asks for a download.
                QuickReportController.getInstance().loadConfig(context);
                QuickReportController.getInstance().refreshConfig(context, environment, QuickReportManager.this.callback);
            }
        });
    }
    
    private static class InstanceHolder
    {
        private static final QuickReportManager INSTANCE;
        
        static {
            INSTANCE = new QuickReportManager();
        }
    }
}
