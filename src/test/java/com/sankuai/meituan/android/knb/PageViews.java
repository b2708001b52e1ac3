package com.sankuai.meituan.android.knb;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Finds the web view of a page shown in a view tree, as tests look at a screen.
 */
public final class PageViews {
    public static WebView webOf(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView web = webOf(((ViewGroup) view).getChildAt(i));
            if (web != null) {
                return web;
            }
        }
        return null;
    }
}
