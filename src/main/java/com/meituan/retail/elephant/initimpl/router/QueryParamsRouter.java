/*
 * Copies the URI's query parameters into the request's intent-extra bundle, then always continues
 * the chain. Extras already returned by BundleUtils.getExtras are kept, but a query key with the
 * same name overwrites them.
 */
package com.meituan.retail.elephant.initimpl.router;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.meituan.retail.c.android.utils.BundleUtils;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.Set;

/**
 * url中包含的参数存放到Bundle中
 */
public class QueryParamsRouter extends OrderRouteInterceptor {

    @Override
    public void route(@NonNull UriRequest request, @NonNull UriCallback callback) {
        Uri uri = request.getUri();

        // Unlike the login and permission interceptors, this one passes a request with a missing
        // URI on instead of ending it.
        if (uri == null) {
            callback.onNext();
            return;
        }
        Bundle bundle = BundleUtils.getExtras(request);
        bundle.putAll(queryToBundle(uri));
        request.putField("com.sankuai.waimai.router.activity.intent_extra", bundle);
        callback.onNext();
    }

    public Bundle queryToBundle(Uri uri) {
        Bundle bundle = new Bundle();
        // getQueryParameterNames is not supported on opaque URIs, which have no slashes after the
        // scheme, so such URIs yield an empty bundle.
        if (uri.isOpaque()) {
            return bundle;
        }
        Set<String> params = uri.getQueryParameterNames();
        if (params == null) {
            return bundle;
        }
        for (String param : params) {
            // For a repeated key only the first value is kept, and empty values are skipped. For
            // example, a=1&a=2&b= gives a=1 and no b.
            final String value = uri.getQueryParameter(param);
            if (!TextUtils.isEmpty(value)) {
                bundle.putCharSequence(param, value);
            }
        }
        return bundle;
    }
}
