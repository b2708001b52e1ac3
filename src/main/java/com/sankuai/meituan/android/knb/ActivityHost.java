package com.sankuai.meituan.android.knb;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity a page shows in, when the page was built with another context.
 */
public class ActivityHost {
    private final WeakReference<Activity> activity;

    public ActivityHost(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public Activity getActivity() {
        return activity.get();
    }
}
