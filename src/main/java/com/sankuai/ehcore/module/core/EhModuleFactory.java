package com.sankuai.ehcore.module.core;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The EH module of each activity: one at a time, created when its page is wrapped.
 */
public final class EhModuleFactory {
    private static final Map<Activity, CoreModule> MODULES = new WeakHashMap<>();

    public static synchronized CoreModule createModule(Activity activity, View view, WebView webView, int type) {
        CoreModule module = new CoreModule(activity, view, webView, type);
        MODULES.put(activity, module);
        return module;
    }

    public static synchronized CoreModule getModule(Activity activity) {
        return activity == null ? null : MODULES.get(activity);
    }

    public static synchronized void removeModule(Activity activity) {
        MODULES.remove(activity);
    }
}
