package com.meituan.mmp.lib.utils;

import android.content.Context;
import android.content.Intent;

public class LaunchUtils {
    public static final String ACTION_ALL_LOADED = "com.meituan.mmp.action.ALL_LOADED";

    /**
     * Tells the app's own receivers that a mini-program has everything loaded.
     */
    public static void notifyAllLoaded(Context context) {
        context.sendBroadcast(new Intent(ACTION_ALL_LOADED).setPackage(context.getPackageName()));
    }
}
