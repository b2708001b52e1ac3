/*
 * Opens a target either in the in-app WebViewActivity or through SchemeRouter; a null context or
 * empty target does nothing.
 */
package com.meituan.android.paybase.utils;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.paybase.webview.WebViewActivity;

/**
 * 页面通用跳转工具类
 */
public final class NavigationUtils {

    public static void openUrl(Context context, String target, boolean isLogin) {
        if (context != null && !TextUtils.isEmpty(target)) {
            if (!target.startsWith("http://") && !target.startsWith("https://")) {
                SchemeRouter.open(context, target, isLogin);
                return;
            }

            WebViewActivity.open(context, target);
        }
    }

    /**
     * Uses true for isLogin.
     */
    public static void openUrl(Context context, String target) {
        openUrl(context, target, true);
    }
}
