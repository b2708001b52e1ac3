/*
 * Tracks Hera activities per appId in insertion order, holding each one weakly, and uses that
 * registry to hand out free activity classes, finish app brand activities and find Android tasks.
 * register re-inserts an appId, so the map's last entry is always the latest registration, which
 * getTopActivityClass and killAppBrands rely on. getAvailableActivityClass picks a supported
 * HeraActivity1/2/3 class that no live entry holds. Task switching builds an ActivityClassProvider
 * by reflection and passes its class to the environment's AppBrandTaskSwitcher.
 */
package com.meituan.mmp.lib.router;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.util.ArraySet;
import android.text.TextUtils;

import com.meituan.mmp.lib.AppBrandHeraActivity;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.HeraActivity1;
import com.meituan.mmp.lib.HeraActivity2;
import com.meituan.mmp.lib.HeraActivity3;
import com.meituan.mmp.lib.trace.TraceLog;
import com.meituan.mmp.lib.utils.ActivityUtils;
import com.meituan.mmp.lib.utils.IntentUtils;
import com.meituan.mmp.main.MMPEnvHelper;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

@UiThread
public class ActivityRouter {

    /**
     * Pool of classes that getAvailableActivityClass may hand out; it is filled once in the static
     * block below.
     */
    private static final Set<Class<? extends AppBrandHeraActivity>> SUPPORTED_ACTIVITIES = new ArraySet<>();

    /**
     * Shared router; the class is marked for UI-thread use and does no locking of its own.
     */
    public static ActivityRouter instance = new ActivityRouter();
    /**
     * Keyed by appId, in insertion order, so iteration runs from the oldest registration to the
     * newest.
     */
    private final LinkedHashMap<String, ActivityEntry> activities = new LinkedHashMap<>();

    static {
        SUPPORTED_ACTIVITIES.add(HeraActivity1.class);
        SUPPORTED_ACTIVITIES.add(HeraActivity2.class);
        SUPPORTED_ACTIVITIES.add(HeraActivity3.class);
    }

    public void register(@NonNull String appId, HeraActivity activity) {
        // Removing first moves an existing appId to the end; a plain put would keep its old
        // position in the map.
        activities.remove(appId);
        activities.put(appId, new ActivityEntry(activity));
    }

    /**
     * 获取最新的一个Hera Activity Class
     */
    @Nullable
    public Class<? extends AppBrandHeraActivity> getTopActivityClass() {
        // Walks to the last entry, which is the latest registration; an empty map gives null.
        Map.Entry<String, ActivityEntry> last = null;
        for (Map.Entry<String, ActivityEntry> entry : activities.entrySet()) {
            last = entry;
        }
        return last == null ? null : last.getValue().getActivityClass();
    }

    public AppBrandHeraActivity getAppBrandActivity(String appId) {
        // Null for an unknown appId, for a dead entry, or for an activity that is not app brand.
        HeraActivity activity = getAliveActivity(activities.get(appId));
        if (activity instanceof AppBrandHeraActivity) {
            return (AppBrandHeraActivity) activity;
        }
        return null;
    }

    public HeraActivity getActivity(String appId) {
        return getAliveActivity(activities.get(appId));
    }

    @Nullable
    private static HeraActivity getAliveActivity(@Nullable ActivityEntry activityEntry) {
        if (activityEntry == null) return null;

        HeraActivity activity = activityEntry.activityRef.get();
        // An activity counts as alive only if it is still referenced, not finishing and not
        // destroyed.
        return activity != null && activityEntry.isAlive() && !activity.isDestroyed() ? activity : null;
    }

    public Class<? extends AppBrandHeraActivity> getActivityClass(String appId) {
        ActivityEntry activityEntry = activities.get(appId);
        // Only app brand entries yield a class, and the recorded class is returned even after the
        // activity itself has gone.
        if (activityEntry != null && activityEntry.isAppBrand()) {
            return (Class<? extends AppBrandHeraActivity>) activityEntry.activityClass;
        }
        return null;
    }

    @Nullable
    public Class<? extends AppBrandHeraActivity> getAvailableActivityClass() {
        // Collects the classes of entries that are not finishing. An entry whose activity was
        // collected still counts as used, because isAlive treats a cleared reference as alive.
        Set<Class<? extends HeraActivity>> usedActivities = new ArraySet<>();
        for (Map.Entry<String, ActivityEntry> entry : activities.entrySet()) {
            ActivityEntry activityEntry = entry.getValue();
            if (activityEntry.isAlive()) {
                usedActivities.add(activityEntry.activityClass);
            }
        }

        // For example, if HeraActivity1 and HeraActivity3 are in use, this returns HeraActivity2;
        // if all three are taken, the result is null.
        for (Class<? extends AppBrandHeraActivity> activity : SUPPORTED_ACTIVITIES) {
            if (!usedActivities.contains(activity)) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Finishes all app brand activities.
     *
     * @param submitTask true to spare the class of the most recently registered activity
     */
    public void killAppBrands(boolean submitTask) {
        // With an empty registry, getTopActivityClass gives null, so nothing is spared.
        killAppBrandsExcept(submitTask ? getTopActivityClass() : null);
    }

    public void killAppBrandsExcept(@Nullable Class<? extends AppBrandHeraActivity> except) {
        TraceLog.log("killAllAppBrand" + (except == null ? "" : " except " + except.getSimpleName()));
        Iterator<Map.Entry<String, ActivityEntry>> iterator = activities.entrySet().iterator();
        while (iterator.hasNext()) {
            ActivityEntry activityEntry = iterator.next().getValue();
            // Entries of the excepted class stay registered; every other entry is removed, even
            // one whose activity is not app brand or was already collected.
            if (except != null && activityEntry.activityClass == except) {
                continue;
            }

            Activity activity = activityEntry.activityRef.get();
            // Only app brand activities that are not already finishing get finish(); the rest are
            // just dropped from the map.
            if (activity instanceof AppBrandHeraActivity && !activity.isFinishing()) {
                activity.finish();
            }
            // Removing through the iterator lets the map change during the loop without a
            // ConcurrentModificationException.
            iterator.remove();
        }
    }

    public Class<? extends AppBrandHeraActivity> finishTopAndGetClass() {
        // Scans from the earliest registered entry and stops at the first app brand one.
        Iterator<Map.Entry<String, ActivityEntry>> iterator = activities.entrySet().iterator();
        while (iterator.hasNext()) {
            ActivityEntry activityEntry = iterator.next().getValue();

            // the activity may no longer be referenced; fall back to the recorded class
            Activity activity = activityEntry.activityRef.get();
            // A collected app brand entry returns its recorded class and stays in the map.
            if (activity == null && AppBrandHeraActivity.class.isAssignableFrom(activityEntry.activityClass)) {
                return (Class<? extends AppBrandHeraActivity>) activityEntry.activityClass;
            }

            // A live app brand activity is finished if needed, removed, and its runtime class
            // returned; entries that are not app brand are skipped.
            if (activity instanceof AppBrandHeraActivity) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
                iterator.remove();
                return (Class<? extends AppBrandHeraActivity>) activity.getClass();
            }
        }
        return null;
    }

    public void removeActivity(String appId) {
        // A null or empty appId is ignored.
        if (!TextUtils.isEmpty(appId)) {
            activities.remove(appId);
        }
    }

    /**
     * The weak reference lets the activity be garbage collected while its class stays known.
     */
    private static class ActivityEntry {
        WeakReference<HeraActivity> activityRef;
        Class<? extends HeraActivity> activityClass;

        ActivityEntry(HeraActivity activity) {
            this.activityRef = new WeakReference<>(activity);
            // The class is captured at construction, so it outlives the reference.
            activityClass = activity.getClass();
        }

        boolean isAlive() {
            HeraActivity activity = activityRef.get();
            // A cleared reference counts as alive; only an activity that is still held and
            // finishing is not.
            return activity == null || !activity.isFinishing();
        }

        Class<? extends AppBrandHeraActivity> getActivityClass() {
            // Entries that are not app brand delegate to ActivityUtils with the activity, which
            // may be null.
            return isAppBrand() ? (Class<? extends AppBrandHeraActivity>) activityClass : ActivityUtils.getAppBrandActivityClass(activityRef.get());
        }

        boolean isAppBrand() {
            return AppBrandHeraActivity.class.isAssignableFrom(activityClass);
        }
    }

    @Nullable
    public Class<? extends AppBrandHeraActivity> resolveTaskClass(Class<? extends ActivityClassProvider> taskSwitcher){
        try {
            // Needs an accessible no-arg constructor; any failure, including one thrown by
            // getTargetClass, is logged and gives null.
            return taskSwitcher.newInstance().getTargetClass();
        } catch (Exception e) {
            TraceLog.logException(e);
            return null;
        }
    }

    /**
     * Switch Task with a specified {@link ActivityClassProvider}
     * @param taskSwitcherClass classes implement {@link ActivityClassProvider}
     */
    public void switchTask(Class<? extends ActivityClassProvider> taskSwitcherClass) {
        AppBrandTaskSwitcher switcher = MMPEnvHelper.getAppBrandTaskSwitcher();
        // Does nothing when the environment supplies no switcher; a null class from
        // resolveTaskClass is still passed on.
        if (switcher != null) {
            switcher.switchTask(resolveTaskClass(taskSwitcherClass));
        }
    }

    /**
     *  查找目标Hera task
     */
    @Nullable
    public ActivityManager.AppTask findAppTask(String appId) {
        // Below Android M the lookup is skipped and null is returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        try {
            List<ActivityManager.AppTask> taskList = ((ActivityManager) MMPEnvHelper.getEnvInfo().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks();
            for (ActivityManager.AppTask appTask : taskList) {
                ActivityManager.RecentTaskInfo recentTaskInfo = appTask.getTaskInfo();
                // A task matches when the appId extra of its base intent equals appId and its base
                // activity is unknown or a HeraActivity subclass. Class.forName on a class that
                // cannot be loaded throws, which ends the whole search with null.
                if (TextUtils.equals(appId, IntentUtils.getString(recentTaskInfo.baseIntent,"appId")) &&
                        (recentTaskInfo.baseActivity == null || HeraActivity.class.isAssignableFrom(Class.forName(recentTaskInfo.baseActivity.getClassName())))) {
                    return appTask;
                }
            }
        } catch (Exception e){
            TraceLog.logException(e);
        }
        return null;
    }
}
