package com.meituan.passport.plugins;

import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;

/**
 * The network the passport requests go through: the call factory, the server environment (NET_ENV_
 * values) and the interceptors. By default: a plain HTTP client and the test server.
 */
public class RestAdapterHook {
    public static final int NET_ENV_TEST = 1;
    public static final int NET_ENV_PRODUCTION = 3;

    public RawCall.Factory getCallFactory() {
        return OkHttp3CallFactory.create(new OkHttpClient());
    }

    public int getNetEnv() {
        return NET_ENV_TEST;
    }

    public List<Interceptor> addInterceptors() {
        return Collections.emptyList();
    }
}
