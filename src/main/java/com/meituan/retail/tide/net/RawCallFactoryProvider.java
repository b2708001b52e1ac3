/*
 * Lazily builds and caches the single RawCall.Factory passed to the Retrofit clients in this
 * package. The factory is an Ok3NvCallFactory that combines an OkHttpClient with an NV network
 * service, and each of these gets its own interceptor chain. Use of NV is switched on only when
 * BuildFlags reports a non-test environment. Both chains put the test-environment switch, mock URL
 * and URL rewrite interceptors ahead of the rest.
 */
package com.meituan.retail.tide.net;

import android.content.Context;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.i;
import com.meituan.android.singleton.UrlSigner;
import com.meituan.metrics.traffic.reflection.e;
import com.meituan.passport.UserCenter;
import com.meituan.retail.tide.utils.BuildFlags;
import com.sankuai.meituan.common.net.DnsSocketFactory;
import com.sankuai.meituan.common.net.httpDns.HttpDnsHelper;
import com.sankuai.meituan.common.net.nvnetwork.CandyInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.MockUrlInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.ResponseParseInterceptor;
import com.sankuai.meituan.common.net.nvnetwork.UserIdentityInterceptor;
import com.sankuai.meituan.common.net.okhttp3.AdbMockUrlInterceptor;
import com.sankuai.meituan.common.net.okhttp3.CandyMockInterceptor;
import com.sankuai.meituan.common.net.okhttp3.SiuaHeaderInterceptor;
import com.sankuai.meituan.common.net.okhttp3.TraceIdInterceptor;
import com.sankuai.meituan.common.net.okhttp3.UrlRewriteInterceptor;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 接入NVNetwork网络框架
 */
public final class RawCallFactoryProvider {

    /**
     * Null until the first getCallFactory call, then returned unchanged by every later call.
     */
    private static RawCall.Factory callFactory;

    /**
     * Returns the cached factory when there is one. Otherwise it builds the OkHttp client and NV
     * service from the given context, joins them, sets the NV switch and caches the result. Only
     * the first caller's context reaches the interceptors; contexts passed on later calls are
     * ignored.
     */
    public static RawCall.Factory getCallFactory(Context context) {
        if (callFactory == null) {
            OkHttpClient okHttpClient = createOkHttpClient(context);
            i nvNetworkService = createNVNetworkService(context);
            Ok3NvCallFactory ok3NvCallFactory = Ok3NvCallFactory.create(okHttpClient, nvNetworkService);
            // 必须使用Ok3NvCallFactory进行构造，然后调用方法设置NVNetwork的开关。
            ok3NvCallFactory.setUseNVNetwork(BuildFlags.isNotTestEnv());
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
        // The common network interceptors: the test-environment switch, mock URL and URL rules first, so the rest see
        // the final URL.
        nvNetworkServiceBuilder.a(new com.sankuai.meituan.common.net.nvnetwork.SwitchTestEnvInterceptor())
                .a(new MockUrlInterceptor())
                .a(new UrlRewriteInterceptor())
                .a(new com.sankuai.meituan.common.net.nvnetwork.PragmaHeaderInterceptor(context))
                .a(new UserIdentityInterceptor(context))
                .a(new CandyInterceptor(context))
                .a(new com.sankuai.meituan.common.net.nvnetwork.DnsUploadInterceptor())
                .a(new ResponseParseInterceptor());
        return nvNetworkServiceBuilder.a();
    }

    /**
     * 构造带超时设置的OkHttpClient。
     */
    private static OkHttpClient createOkHttpClient(final Context context) {
        // The traffic hook is installed on the builder before any interceptor is added.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();
        com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook.install(okHttpClientBuilder);
        // The common network interceptors, in the NV chain's order; Candy signing keeps the mock prefix out.
        okHttpClientBuilder.addInterceptor(new com.sankuai.meituan.common.net.okhttp3.SwitchTestEnvInterceptor())
                .addInterceptor(new AdbMockUrlInterceptor(context))
                .addInterceptor(new UrlRewriteInterceptor())
                .addInterceptor(new com.sankuai.meituan.common.net.okhttp3.PragmaHeaderInterceptor(context))
                .addInterceptor(new SiuaHeaderInterceptor(context))
                .addInterceptor(new TraceIdInterceptor(new UrlSigner(),
                        () -> UserCenter.getInstance(context).isLogin() ? UserCenter.getInstance(context).getUser().id : 0L))
                .addInterceptor(new CandyMockInterceptor(context))
                .addInterceptor(new com.sankuai.meituan.common.net.okhttp3.DnsUploadInterceptor())
                .socketFactory(new DnsSocketFactory());
        HttpDnsHelper.applyHttpDns(okHttpClientBuilder, context);
        // Connect, write and read each get 10 seconds, so any single one of these steps that takes
        // longer fails the call.
        return okHttpClientBuilder
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
    }
}
