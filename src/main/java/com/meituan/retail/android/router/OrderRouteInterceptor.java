/*
 * Router interceptor that decides whether a subclass's route() takes a request or the chain moves
 * on. Outside the host app every non-null URI is routed. Inside it, only URIs with no host or the
 * order-page URI are routed, and others go to the next interceptor. A null URI always goes
 * straight to the next interceptor.
 */
package com.meituan.retail.android.router;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.client.android.AppDelegate;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

public abstract class OrderRouteInterceptor implements UriInterceptor {
    @Override
    public void intercept(@NonNull final UriRequest request, @NonNull final UriCallback callback) {
        Uri uri = request.getUri();
        if (uri == null) {
            callback.onNext();
            return;
        }
        // 非宿主包,则直接route()
        if (!AppDelegate.isHostApp()) {
            route(request, callback);
            // 宿主包内：host为空或为订单页路由时才route()，否则交给下一个拦截器
        } else if (TextUtils.isEmpty(uri.getHost()) || isOrderUri(uri)) {
            route(request, callback);
        } else {
            callback.onNext();
        }
    }

    /**
     * 由子类自行处理
     */
    public abstract void route(@NonNull final UriRequest request, @NonNull final UriCallback callback);

    /**
     * Matches on scheme, host and path only, compared case-sensitively, so a query such as ?id=1
     * still matches while a trailing slash on the path does not.
     */
    public boolean isOrderUri(final Uri uri) {
        if (uri == null) {
            return false;
        }
        Uri orderUri = Uri.parse("iapp://www.shop.example/iretail_order"); // 这里判断的是订单页路由
        return TextUtils.equals(uri.getHost(), orderUri.getHost()) && TextUtils.equals(uri.getScheme(), orderUri.getScheme())
                && TextUtils.equals(uri.getPath(), orderUri.getPath());
    }
}
