package com.meituan.retail.c.android.network.tunnel;

import com.dianping.nvnetwork.o;

import rx.functions.e;

final class ResponseMapper implements e {
    private final TunnelInterceptor interceptor;

    public static e create(TunnelInterceptor interceptor) {
        return new ResponseMapper(interceptor);
    }

    private ResponseMapper(TunnelInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    @Override
    public Object call(Object obj) {
        return this.interceptor.processResponse((o) obj);
    }
}
