package com.meituan.android.yoda.util;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * The verification SDK's helpers over the application it was started in.
 */
public final class Utils {
    private static Context context;

    private Utils() {
    }

    public static void init(Context context) {
        Utils.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static void showToast(Activity activity, String message) {
        if (activity != null && !activity.isFinishing()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
