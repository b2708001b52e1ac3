/*
 * Adapts TunnelInterceptor.processResponse into an Rx Func1 so an Observable of responses can be
 * mapped through it.
 */
package com.meituan.retail.c.android.network.tunnel;

import com.dianping.nvnetwork.Response;

import rx.functions.Func1;

final class ResponseMapper implements Func1 {
    private final TunnelInterceptor interceptor;

    public static Func1 create(TunnelInterceptor interceptor) {
        return new ResponseMapper(interceptor);
    }

    private ResponseMapper(TunnelInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public Object call(Object obj) {
        // The input must be a Response; any other object fails the cast.
        return this.interceptor.processResponse((Response) obj);
    }
}
