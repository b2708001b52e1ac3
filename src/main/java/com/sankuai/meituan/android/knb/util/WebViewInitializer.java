package com.sankuai.meituan.android.knb.util;

import android.content.Context;
import android.webkit.CookieManager;

import com.sankuai.meituan.android.knb.bean.KnbConfig;

/**
 * Prepares the process's web environment once, before the first page: cookies are accepted and shared.
 */
public final class WebViewInitializer {
    public static void init(Context context) {
        if (KnbConfig.sInitialized.compareAndSet(false, true)) {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }
}
