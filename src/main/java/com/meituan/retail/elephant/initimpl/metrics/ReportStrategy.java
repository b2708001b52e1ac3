/*
 * Crash report decision that, once the stored Java crash count reaches two, marks the app's data
 * directory as "tombstone" through markDirectory before asking the base strategy, then logs and
 * returns the base answer.
 */
package com.meituan.retail.elephant.initimpl.metrics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class ReportStrategy extends BaseReportStrategy {

    private final String tag = "MetricStrategy";

    Application application;

    public ReportStrategy(Application context) {
        super(context.getApplicationContext());
        // Keeps the Application itself for its data directory and preferences, while the base
        // receives the application context.
        this.application = context;
    }

    @Override
    public boolean a(String msg, boolean overseas) {
        int javaCrashCount = getJavaCrashCount(application);
        // The count comes from the "crash_reporter_record_count" preferences and is 0 when absent;
        // e.g. 1 skips the marking, while 2 or 3 marks.
        if (javaCrashCount >= 2) {
            //Java崩溃计数达到2次及以上时，对数据目录按tombstone处理
            File directory = new File(application.getApplicationInfo().dataDir);
            markDirectory(directory, "tombstone");
        }
        // The base decision runs whether or not the directory was marked.
        boolean report = super.a(msg, overseas);
        Log.d(tag, "needReport " + report);
        return report;
    }

    private static int getJavaCrashCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("crash_reporter_record_count", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("crash_reporter_java_count", 0);
    }
}
