/*
 * Builds KnbPageView instances, preferring a view already preloaded for the activity.
 */
package com.sankuai.meituan.android.knb;

import android.app.Activity;

import com.sankuai.meituan.android.knb.preload.PreloadManager;

/**
 * KnbPageView 构造工厂类
 * 优先获取预加载的对象
 */
public class KnbPageFactory {

    public static KnbPageView createPage(int pageType, Activity activity) {
        // Without an activity or intent no preload lookup is made; a preloaded view is returned as
        // is, so pageType does not apply to it.
        if (activity == null || activity.getIntent() == null) {
            return new KnbPageView(pageType);
        }

        KnbPageView preloadView = PreloadManager.getInstance().getPreloadedPage(activity);
        if (preloadView != null) {
            return preloadView;
        }

        return createPageWithoutIntent(pageType);
    }

    @Deprecated
    public static KnbPageView createPageWithoutIntent(int pageType) {
        return new KnbPageView(pageType);
    }
}
