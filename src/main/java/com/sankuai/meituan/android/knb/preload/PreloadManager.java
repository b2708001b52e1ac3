package com.sankuai.meituan.android.knb.preload;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.ValueCallback;

import com.sankuai.meituan.android.knb.KnbPageView;
import com.sankuai.meituan.android.knb.util.WebViewInitializer;

/**
 * Gets the web environment ready before a page is built. No page is built ahead of its activity here, so
 * there is never a preloaded page to hand out.
 */
public final class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public KnbPageView getPreloadedPage(Activity activity) {
        return null;
    }

    /**
     * Prepares the environment, then calls back at once with null.
     */
    public void prepare(Context context, ValueCallback callback, Bundle args, int type) {
        WebViewInitializer.init(context);
        callback.onReceiveValue(null);
    }
}
