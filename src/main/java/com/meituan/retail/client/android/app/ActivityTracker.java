/*
 * Keeps weak references to live activities whose exact runtime class name is in a fixed list, so
 * tracking alone never keeps an activity from being collected. AppStatusMonitor registers each
 * activity on creation and unregisters it on destruction. Both calls do nothing unless
 * AppDelegate.isInitialized() and AppDelegate.isActivityTrackEnabled() both return true.
 */
package com.meituan.retail.client.android.app;

import android.app.Activity;

import com.meituan.retail.client.android.AppDelegate;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ActivityTracker {
    private static final List<String> activityClassNames = Arrays.asList(
        "com.meituan.retail.c.android.newhome.base.foodmarket.FoodMarketActivity",
        "com.meituan.retail.c.android.newhome.newmain.NewMainActivity",
            "com.meituan.retail.c.android.mrn.mrn.MallMrnActivity",
            "com.meituan.retail.c.android.mrn.mrn.MallMrnModal",
            "com.meituan.retail.c.android.category.components.list.newlist.NewGoodsCategoryActivity",
            "com.meituan.retail.elephant.web.CommonWebActivity"
    );

    private List<WeakReference<Activity>> activityRefs = new ArrayList<>();

    public static ActivityTracker getInstance() {
        return ActivityTrackerHolder.INSTANCE;
    }

    private ActivityTracker() {
    }

    /**
     * Matches the runtime class name exactly, so a subclass of a listed activity is not watched.
     * The enable flag is checked first, so while it is off every activity is ignored.
     */
    private boolean isWatchedActivity(Activity activity) {
        if (!AppDelegate.isActivityTrackEnabled()) {
            return false;
        }

        if (activity == null) {
            return false;
        }

        String className = activity.getClass().getName();
        return activityClassNames.contains(className);
    }

    public void register(Activity activity) {
        if (!AppDelegate.isInitialized()) {
            return;
        }

        if (isWatchedActivity(activity)) {
            // Duplicates are not checked, so registering the same activity twice adds two entries.
            activityRefs.add(new WeakReference<>(activity));
        }
    }

    public void unregister(Activity activity) {
        if (!AppDelegate.isInitialized()) {
            return;
        }

        if (isWatchedActivity(activity)) {
            // Removes only the first entry that points to this same instance. Entries whose
            // activity was already collected are skipped and stay in the list.
            for (Iterator<WeakReference<Activity>> it = activityRefs.iterator(); it.hasNext(); ) {
                WeakReference<Activity> ref = it.next();
                if (ref != null && ref.get() == activity) {
                    it.remove();
                    break;
                }
            }
        }

    }

    private static final class ActivityTrackerHolder {
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }
}
