package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.meituan.retail.c.android.utils.BundleUtils;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

/**
 * URI Action, 用于通过Router处理需要启动Activity的URI.
 */
public abstract class BaseUriAction extends h {

    @Override
    protected void a(@NonNull j request, @NonNull g callback) {
        Bundle bundle = BundleUtils.getExtras(request);
        Uri uri = request.f();
        openUri(request.e(), uri);
        openUriWithBundle(request.e(), uri, bundle);
        callback.a(200);
    }

    public void openUri(Context context, Uri uri) {
        // Do nothing
    }

    public void openUriWithBundle(Context context, Uri uri, Bundle bundle) {
        // Do nothing
    }

    @Override
    protected boolean a(@NonNull j request) {
        return true;
    }
}
