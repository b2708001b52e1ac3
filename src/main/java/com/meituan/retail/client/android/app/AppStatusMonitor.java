/*
 * Turns activity lifecycle callbacks into app-wide foreground and background events by counting
 * started and resumed activities. The first resume while flagged background notifies every
 * listener of foreground. When the resumed count falls to zero, a check is posted on the main
 * looper to run 700 ms later. Background is reported only after that check sets the flag and no
 * activity is still started. It also logs callbacks, remembers the last resumed activity and
 * strips image references from destroyed activities.
 */
package com.meituan.retail.client.android.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class AppStatusMonitor implements Application.ActivityLifecycleCallbacks {
    private int startedCount = 0;
    private int resumedCount = 0;
    private boolean isBackground = true;
    private boolean isStopped = true;
    private boolean isInactive = true;

    /**
     * Runs on the main looper after the last pause. It marks background only if nothing resumed
     * meanwhile, then reports it if no activity is still started.
     */
    private Runnable delayedCheckTask = new Runnable() {
        @Override
        public void run() {
            resetBackgroundFlag();
            notifyBackground();
        }
    };

    private List<ForegroundListener> listeners = new ArrayList<>();

    private Handler handler = new Handler(Looper.getMainLooper());

    private AppStatusMonitor() {

    }

    public static AppStatusMonitor getInstance() {
        return AppStatusHolder.INSTANCE;
    }

    public void addListener(ForegroundListener listener) {
        if (listener == null) {
            return;
        }
        listeners.add(listener);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        // Failures while logging or registering are printed and swallowed, so they cannot break
        // activity creation.
        try {
            LogUtils2.log(activity.getClass().getSimpleName(), "onActivityCreated");
            ActivityTracker.getInstance().register(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils2.log(activity.getClass().getSimpleName(), "onActivityStarted");
        this.onStarted();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils2.log(activity.getClass().getSimpleName(), "onActivityResumed");
        currentActivity = activity;
        onResumed();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        LogUtils2.log(activity.getClass().getSimpleName(), "onActivityPaused");
        onPaused();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        LogUtils2.log(activity.getClass().getSimpleName(), "onActivityStopped");
        onStopped();
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        LogUtils2.log(activity.getClass().getSimpleName(), "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
        try {
            LogUtils2.log(activity.getClass().getSimpleName(), "onActivityDestroyed");

            // Walking the decor view reaches every view in the window. Unregister runs only if
            // this step succeeds, because both share one try block.
            final View decorView = activity.getWindow().getDecorView();
            // 释放 ImageView 持有的图片引用
            releaseImageViews(decorView);

            ActivityTracker.getInstance().unregister(activity);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk that handles each ImageView by clearing its drawable's callback and then
     * dropping the drawable, so neither keeps a reference to the other. Views that are neither
     * groups nor ImageViews are left untouched.
     */
    private void releaseImageViews(View decorView) {

        if (decorView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) decorView;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                releaseImageViews(viewGroup.getChildAt(i));
            }
        } else if (decorView instanceof ImageView) {
            ImageView imageView = (ImageView) decorView;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null) {
                drawable.setCallback(null);
            }
            imageView.setImageDrawable(null);
            LogUtils2.log("ApplicationStatusHelper", "releaseImageRef", new Object[0]);
        }
    }

    void onStarted() {
        startedCount++;

        // isStopped goes false only on the 0-to-1 transition, after a background report has set
        // it.
        if (startedCount == 1 && isStopped) {
            isStopped = false;
        }
    }

    void onResumed() {
        resumedCount++;

        if (resumedCount == 1) {
            if (isBackground) {
                isBackground = false;
                isInactive = false;

                // 业务进入前台
                for (ForegroundListener listener : listeners) {
                    listener.onForeground();
                }
            } else {
                // Resumed again within 700 ms of the last pause, e.g. one activity pausing before
                // the next resumes. The pending background check is cancelled and no event fires.
                handler.removeCallbacks(delayedCheckTask);
            }
        }
    }

    void onPaused() {
        resumedCount--;

        if (resumedCount == 0) {
            // Example: pressing home at t=0 pauses the only activity and posts the check. Its
            // onStopped reports nothing on its own because isBackground is still false. At t=700
            // ms the check sets the flag and reports background.
            handler.postDelayed(delayedCheckTask, 700);
        }
    }

    void onStopped() {
        startedCount--;

        // Covers a stop that arrives after the delayed check has already set the flag: background
        // is reported here once the started count reaches zero.
        notifyBackground();
    }

    private void resetBackgroundFlag() {
        if (resumedCount == 0) {
            isBackground = true;
        }
    }

    private void notifyBackground() {
        if (startedCount == 0 && isBackground) {
            isInactive = true;

            // 业务进入后台
            for (ForegroundListener listener : listeners) {
                listener.onBackground();
            }

            isStopped = true;
        }
    }

    private static class AppStatusHolder {
        @SuppressLint("StaticFieldLeak")
        private static final AppStatusMonitor INSTANCE = new AppStatusMonitor();
    }


    /**
     * Set on every resume, not cleared on pause, and cleared when that activity is destroyed.
     */
    private Activity currentActivity;
    @Nullable
    public Activity getCurrentActivity() {
        return currentActivity;
    }
}
