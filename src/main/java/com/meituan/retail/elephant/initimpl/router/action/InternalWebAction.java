/*
 * Opens the address in the web_internal_url query parameter with CommonWebActivity. A null context
 * or an empty parameter makes it return quietly, yet UriAction still ends the request with code
 * 200.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.meituan.retail.elephant.web.CommonWebActivity;

/**
 * 打开app内web页面
 */
public class InternalWebAction extends UriAction {
    @Override
    public void openUri(Context context, Uri uri) {
        if (context == null) {
            return;
        }
        String url = uri.getQueryParameter("web_internal_url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CommonWebActivity.startWebPage(context, url);
    }
}
