/*
 * Tracks open activities by a normalized URL key so that a page opened with the query parameter
 * singleton=1 finishes older activities showing the same key. The manager is a lazily created
 * singleton, and only the first init call runs the KnbRouterInitializer services the service
 * loader finds. Callers register each activity with addActivity and unregister it with
 * removeActivity. The list holds the activities only through weak references.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.sankuai.meituan.android.knb.util.UrlKeyUtils;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KNBRouterManager {
    /**
     * Set before the initializers run, so a second init call returns at once even while the first
     * is still running or after it failed.
     */
    private boolean initialized = false;
    private static String TAG = "h";

    /**
     * Entries are kept in opening order, newest last; an entry whose activity was collected keeps
     * a cleared reference, which both loops skip.
     */
    List<ActivityRef> activityRefs = new ArrayList<ActivityRef>(2);

    class ActivityRef
    {
        ActivityRef(String key, Activity act)
        {
            // The key is normalized once here, so finishSingletonActivities can compare it with
            // the same normalization of the new key.
            this.key = UrlKeyUtils.getKey(key);
            this.activityRef = new WeakReference<Activity>(act);
        }

        String key;
        WeakReference<Activity> activityRef;
    }


    private KNBRouterManager(){}

    public static KNBRouterManager getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static KNBRouterManager instance = new KNBRouterManager();
    }

    public void init(Context context) {
        // Only the flag check is locked; the initializers themselves run outside the lock.
        synchronized (KNBRouterManager.class) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        try {
            final List<KnbRouterInitializer> initList = ServiceLoader.load(KnbRouterInitializer.class, "");
            if (initList != null) {
                for (KnbRouterInitializer initItem : initList) {
                    // Each initializer has its own try, so one that throws does not stop the rest;
                    // errors are only logged when debug is on.
                    try {
                        initItem.init(context);
                    } catch (Throwable e) {
                        if (KNBDebugSettings.isDebug()) {
                            Log.e(TAG, "error " + initItem);
                        }
                    }
                }
            }
        } catch (Exception e) {
            if (KNBDebugSettings.isDebug()) {
                Log.e(TAG, "KNBRouterManager init error");
            }
        }

    }

    public void addActivity(String key, Activity act)
    {
        // Added before the singleton check, which skips the new activity by identity, so the page
        // just opened is never finished.
        activityRefs.add(new ActivityRef(key, act));

        finishSingletonActivities(key, act);
    }

    public void removeActivity(Activity act)
    {
        // Scans from the newest entry and removes only the first match, so an activity added twice
        // needs two calls.
        for (int i = activityRefs.size() - 1; i >= 0; --i)
        {
            ActivityRef ref = activityRefs.get(i);
            if (ref != null && ref.activityRef != null && ref.activityRef.get() == act)
            {
                activityRefs.remove(i);
                break;
            }
        }
    }

    // 单例处理
    private void finishSingletonActivities(String key, Activity act)
    {
        // singleton
        Uri uri = act.getIntent().getData();
        // Activities started without a data URI never trigger singleton handling.
        if (uri == null)
        {
           return;
        }

        if (TextUtils.equals("1", uri.getQueryParameter("singleton")))
        {
            int size = activityRefs.size();
            String singletonKey = UrlKeyUtils.getKey(key);
            // 保持最新的页面打开，而释放老的页面
            for (int i = size - 1; i >= 0; --i)
            {
                ActivityRef ref = activityRefs.get(i);
                if (ref != null && TextUtils.equals(ref.key, singletonKey) && ref.activityRef != null)
                {
                    Activity refAct = ref.activityRef.get();
                    // Example: entries A and B with key k, then C opened with key k and
                    // singleton=1; A and B are finished and C stays. Finished entries remain in
                    // the list until removeActivity is called for them.
                    if (refAct != null && refAct != act)
                    {
                        refAct.finish();
                    }
                }
            }

        }
    }
}
