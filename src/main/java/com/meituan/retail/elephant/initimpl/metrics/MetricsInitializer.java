/*
 * Startup step named "metrics" that records the app start time, forwards activity create, start
 * and destroy events to PageInfoTracker, stores the time of each move to the foreground, and then
 * starts the metrics library with a MetricsConfig built from the application. The start time is
 * taken before any callback is registered, and the four other lifecycle callbacks do nothing.
 */
package com.meituan.retail.elephant.initimpl.metrics;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppStatusMonitor;
import com.meituan.retail.client.android.app.ForegroundListener;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

public class MetricsInitializer extends BaseInitializer {
    @Override
    public void init(@NonNull final Application app) {
        PageInfoTracker.setAppStartTime(System.currentTimeMillis());
        // Only activities created after this registration reach PageInfoTracker, so one created
        // earlier is never added to its active list.
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                PageInfoTracker.onCreate(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                PageInfoTracker.onStart(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                PageInfoTracker.onDestroy(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }
        });

        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                // Each return to the foreground overwrites the previous time.
                PageInfoTracker.setForegroundTime(System.currentTimeMillis());
            }

            @Override
            public void onBackground() {

            }
        });

        /* 监控指标埋点上报 */

        com.meituan.metrics.b.a().a(app, new MetricsConfig(app)).a(AppDelegate.isOneKeyEnabled());

        AppConfig2.getInstance().isDebug();
    }

    @Override
    public String getName() {
        return "metrics";
    }
}
