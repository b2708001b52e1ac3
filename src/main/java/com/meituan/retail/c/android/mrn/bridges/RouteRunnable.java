package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;

import com.facebook.react.bridge.ReadableMap;
import com.meituan.retail.c.android.utils.Navigator;

/**
 * Defers RouterModule's navigation (Navigator.open with the map as extras and type as the
 * request code), with the arguments captured at creation. It keeps a strong
 * reference to the activity until it runs.
 */
final class RouteRunnable implements Runnable {
    private final RouterModule module;
    private final ReadableMap map;
    private final Activity activity;
    private final String url;
    private final int type;

    private RouteRunnable(RouterModule module, ReadableMap map, Activity activity, String url, int type) {
        this.module = module;
        this.map = map;
        this.activity = activity;
        this.url = url;
        this.type = type;
    }

    public static Runnable create(RouterModule module, ReadableMap map, Activity activity, String url, int type) {
        return new RouteRunnable(module, map, activity, url, type);
    }

    @Override
    public void run() {
        Navigator.open(activity, url, module.getBundleFromReadableMap(map), type, 2);
    }
}
