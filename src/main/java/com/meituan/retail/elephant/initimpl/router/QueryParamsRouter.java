package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.meituan.retail.c.android.utils.BundleUtils;
import com.sankuai.waimai.router.core.g;
import com.sankuai.waimai.router.core.j;

import java.util.Set;

/**
 * url中包含的参数存放到Bundle中
 */
public class QueryParamsRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull j request, @NonNull g callback) {
        Uri uri = request.f();

        if (uri == null) {
            callback.a();
            return;
        }
        Bundle bundle = BundleUtils.getExtras(request);
        bundle.putAll(queryToBundle(uri));
        request.a("com.sankuai.waimai.router.activity.intent_extra", bundle);
        callback.a();
    }

    public Bundle queryToBundle(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri.isOpaque()) {
            return bundle;
        }
        Set<String> params = uri.getQueryParameterNames();
        if (params == null) {
            return bundle;
        }
        for (String param : params) {
            final String value = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(value)) {
                bundle.putCharSequence(param, value);
            }
        }
        return bundle;
    }
}
