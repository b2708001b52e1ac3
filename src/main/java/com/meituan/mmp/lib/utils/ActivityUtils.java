package com.meituan.mmp.lib.utils;

import android.app.Activity;

import com.meituan.mmp.lib.AppBrandHeraActivity;

public class ActivityUtils {
    /**
     * An activity that is finishing or already destroyed is no longer usable.
     */
    public static boolean isInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * The app-brand class of the activity, or null for any other (or a collected) activity.
     */
    @SuppressWarnings("unchecked")
    public static Class<? extends AppBrandHeraActivity> getAppBrandActivityClass(Activity activity) {
        return activity instanceof AppBrandHeraActivity ? (Class<? extends AppBrandHeraActivity>) activity.getClass() : null;
    }
}
