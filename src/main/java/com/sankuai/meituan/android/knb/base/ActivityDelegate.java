/*
 * Abstract base that takes an Activity's lifecycle, activity-result and permission callbacks so
 * that a subclass can forward them to the page held in contentDelegate. The constructor stores the
 * host Activity, its ActionBar and a RasterLayerBase hook for subclasses to use.
 */
package com.sankuai.meituan.android.knb.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;

import com.sankuai.meituan.android.knb.KnbPageView;

public abstract class ActivityDelegate {

    protected Activity activity;

    protected ActionBar actionBar;

    /**
     * Page that lifecycle calls are forwarded to; it starts null, and subclasses create it and
     * clear it.
     */
    public KnbPageView contentDelegate = null;

    protected RasterLayerBase callback;

    public ActivityDelegate(Activity activity, ActionBar actionBar, RasterLayerBase callback) {
        this.activity = activity;
        this.actionBar = actionBar;
        this.callback = callback;
    }

    public abstract void onStart();

    public abstract void onActivityResult(int request, int response, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onResume();

    public abstract void onSaveInstanceState(Bundle outState);

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onDestroy();

    public abstract void onNewIntent();

    protected abstract void finishIfRootTask();
}
