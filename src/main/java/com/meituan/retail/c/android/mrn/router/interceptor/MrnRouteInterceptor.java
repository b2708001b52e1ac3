/*
 * Ordered route interceptor that lets MrnDispatcher try each request first. A handled request
 * completes with 200; any other is passed on through onNext.
 */
package com.meituan.retail.c.android.mrn.router.interceptor;

import android.support.annotation.NonNull;

import com.meituan.retail.c.android.mrn.router.MrnDispatcher;
import com.meituan.retail.android.router.OrderRouteInterceptor;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriRequest;

public class MrnRouteInterceptor extends OrderRouteInterceptor {
    @Override
    public void route(@NonNull UriRequest request, @NonNull UriCallback callback) {
        if (!MrnDispatcher.dispatch(request)) {
            callback.onNext();
        } else {
            callback.onComplete(200);
        }
    }

}
