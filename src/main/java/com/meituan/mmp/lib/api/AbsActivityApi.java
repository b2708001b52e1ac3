/*
 * Exposes the activity held by the ActivityApi base both as the API's context and as an Activity,
 * each declared non-null.
 */
package com.meituan.mmp.lib.api;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 有Activity的API基类
 */
public abstract class AbsActivityApi extends ActivityApi {
    @NonNull
    @Override
    public Context getContext() {
        return activity;
    }

    @NonNull
    public Activity getActivity() {
        return activity;
    }

}
