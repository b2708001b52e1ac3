/*
 * Lazily builds one shared raw call factory that pairs an OkHttp client with a network service
 * built from the context, and returns that same instance on later calls. Whether it routes through
 * the NV network is decided once, at creation, from whether the mall URL is the main one.
 */
package com.meituan.retail.c.android.network.transfer;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.i;
import com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook;
import com.meituan.metrics.traffic.reflection.e;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public final class CallFactoryHolder {
    private static RawCall.Factory callFactory;

    /**
     * The context is only used on the first call; later calls ignore it and return the cached
     * factory.
     */
    public static RawCall.Factory getCallFactory(Context context) {
        if (callFactory == null) {
            Ok3NvCallFactory ok3NvCallFactory = Ok3NvCallFactory.create(createHttpClient(), createNvService(context));
            ok3NvCallFactory.setUseNVNetwork(ServerUrls.MallUrls.isMainUrl());
            callFactory = ok3NvCallFactory;
        }
        return callFactory;
    }

    private static i createNvService(Context context) {
        NVDefaultNetworkService.a builder = new NVDefaultNetworkService.a(context);
        e.a(builder);
        return builder.a();
    }

    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The traffic hook is installed on the builder before the timeouts are set and the client
        // is built, so the built client includes it.
        OkHttp3TrafficHook.install(builder);
        return builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
