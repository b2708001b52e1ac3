// Stand-in for the singleton SDK's ContextSingleton: the application context, for code that has none at hand.
package com.meituan.android.singleton;

import android.app.ActivityThread;
import android.content.Context;

public final class ContextSingleton {

    private ContextSingleton() {
    }

    public static Context getInstance() {
        return ActivityThread.currentApplication();
    }
}
