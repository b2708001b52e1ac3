package com.meituan.retail.tide.net;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.i;
import com.meituan.metrics.traffic.reflection.e;
import com.meituan.retail.tide.utils.BuildFlags;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 接入NVNetwork网络框架
 */
public final class RawCallFactoryProvider {

    private static RawCall.Factory callFactory;

    public static RawCall.Factory getCallFactory(Context context) {
        if (callFactory == null) {
            OkHttpClient okHttpClient = createOkHttpClient();
            i nvNetworkService = createNVNetworkService(context);
            Ok3NvCallFactory ok3NvCallFactory = Ok3NvCallFactory.create(okHttpClient, nvNetworkService);
            // 必须使用Ok3NvCallFactory进行构造，然后调用方法设置NVNetwork的开关。
            ok3NvCallFactory.setUseNVNetwork(BuildFlags.isTestEnv());
            callFactory = ok3NvCallFactory;
        }
        return callFactory;
    }

    /**
     * 构造NVNetworkService,接管连接管理
     */
    private static i createNVNetworkService(Context context) {
        NVDefaultNetworkService.a nvNetworkServiceBuilder = new NVDefaultNetworkService.a(context);
        e.a(nvNetworkServiceBuilder);
        return nvNetworkServiceBuilder.a();
    }

    /**
     * 构造带超时设置的OkHttpClient。
     */
    private static OkHttpClient createOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook.install(okHttpClientBuilder);
        return okHttpClientBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
