/*
 * Keeps the live activities in creation order so other code can reach the newest one still alive.
 * register hooks lifecycle callbacks that add each activity when it is created and remove it when
 * it is destroyed; getTopActivity returns the last entry, or null when none is alive. The list has
 * no locking and is changed from lifecycle callbacks, which Android delivers on the main thread.
 */
package com.meituan.retail.tide.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class ActivityRecorder {
    @NonNull
    private final List<Activity> activities = new ArrayList<Activity>();

    private ActivityRecorder() {
    }

    public static ActivityRecorder getInstance() {
        return ActivityRecorderHolder.instance;
    }

    private static class ActivityRecorderHolder {
        /**
         * The holder class delays building the singleton until getInstance is first called, and
         * class loading makes sure only one is built.
         */
        private static ActivityRecorder instance = new ActivityRecorder();
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
        LogUtils2.debug("ActivityRecorder",
                "addActivity" + activity.getClass().getCanonicalName());
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
        LogUtils2.debug("ActivityRecorder",
                "removeActivity" + activity.getClass().getCanonicalName());
    }

    public Activity getTopActivity() {
        // "Top" means the newest activity not yet destroyed, not the resumed one, since resume and
        // pause are not tracked.
        return activities.size() > 0 ? activities.get(activities.size() - 1) : null;
    }

    /**
     * Call once: each call adds its own callbacks, so a second one would record every activity
     * created afterwards twice.
     */
    public void register(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityRecorder.getInstance().addActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityRecorder.getInstance().removeActivity(activity);
            }
        });
    }
}
