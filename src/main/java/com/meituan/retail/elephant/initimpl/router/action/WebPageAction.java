/*
 * Opens the page given by the url query parameter in CommonWebActivity. It passes the bundle that
 * UriUtils.copyToBundle fills from the URI, with the url key removed, so the page gets only the
 * other entries. With no url nothing opens, though the request still completes.
 */
package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.meituan.retail.elephant.web.CommonWebActivity;
import com.sankuai.meituan.android.knb.util.UriUtils;

/**
 * 跳转web页面
 */
public class WebPageAction extends UriAction {

    @Override
    public void openUri(Context context, Uri uri) {
        String url = uri.getQueryParameter("url");

        Bundle bundle = new Bundle();
        UriUtils.copyToBundle(uri, bundle);
        bundle.remove("url");
        if (!TextUtils.isEmpty(url)) {
            CommonWebActivity.startWebPage(context, url, bundle);
        }
    }
}
