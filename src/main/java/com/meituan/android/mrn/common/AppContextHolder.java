package com.meituan.android.mrn.common;

import android.content.Context;

/**
 * The application context MRN runs in, set when the app starts MRN.
 */
public final class AppContextHolder {
    private static volatile Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }
}
