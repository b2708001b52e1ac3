/*
 * Opens a fixed hybrid page path in WebViewActivity, with a base address in front that is chosen
 * from the current server settings.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;

import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.utils.ServerUrls;

/**
 * 打开pay的H5页面
 */
public class PayWebAction extends BaseUriAction {
    @Override
    public void openUri(Context context, Uri uri) {
        WebViewActivity.open(context, getBaseUrl().concat("resource/conch-hybrid/index.html?future=2&notitlebar=1"));
    }

    private static String getBaseUrl() {
        // The checks run in order and the first match wins: the main mall URL, then the consumer
        // mall URL, then the one-key flag. When none holds, the same base as the first branch is
        // returned.
        if (ServerUrls.MallUrls.isMainUrl()) {
            return "https://checkout.example/";
        } else if (ServerUrls.MallUrls.isConsumerMallUrl()) {
            return "http://checkout-staging.example/";
        } else if (AppDelegate.isOneKeyEnabled()) {
            return "http://checkout-test.example/";
        } else {
            return "https://checkout.example/";
        }
    }

}
