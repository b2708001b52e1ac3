package com.meituan.mmp.lib;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which mini-programs have a screen open: the activity last resumed for each app.
 */
public class AppStateHelper {
    private static final Map<String, WeakReference<Activity>> states = new ConcurrentHashMap<>();

    public static void attachAppState(String appId, Activity activity) {
        if (appId != null) {
            states.put(appId, new WeakReference<>(activity));
        }
    }

    public static boolean isAppRunning(String appId) {
        WeakReference<Activity> ref = appId != null ? states.get(appId) : null;
        Activity activity = ref != null ? ref.get() : null;
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (appId != null && ref != null) {
                states.remove(appId, ref);
            }
            return false;
        }
        return true;
    }
}
