// Stand-in for the singleton SDK's context holder: keeps the application context the app hands in.
package com.meituan.android.singleton;

import android.content.Context;

public final class AppContextHolder {

    private static Context context;

    private AppContextHolder() {
    }

    public static void setContext(Context context) {
        AppContextHolder.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return context;
    }
}
