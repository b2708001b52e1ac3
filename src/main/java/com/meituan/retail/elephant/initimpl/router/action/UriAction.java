package com.meituan.retail.elephant.initimpl.router.action;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.h;
import com.sankuai.waimai.router.core.j;

public abstract class UriAction extends h {
    @Override
    protected void a(@NonNull j request, @NonNull g callback) {
        Uri uri = request.f();
        openUri(request.e(), uri);
        callback.a(200);
    }

    public abstract void openUri(Context context, Uri uri);

    @Override
    protected boolean a(@NonNull j request) {
        return true;
    }
}
