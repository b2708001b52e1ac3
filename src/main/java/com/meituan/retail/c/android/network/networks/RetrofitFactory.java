/*
 * Builds Retrofit instances that share one Gson converter and an RxJava call adapter on the io
 * scheduler, and differ only in their base URL from ServerUrls and in their interceptors. Callers
 * pass in the raw call factory, so each Retrofit sends its requests through whatever transport
 * that factory provides. A static flag, read only by createRetrofit, decides whether two extra
 * interceptors are attached.
 */
package com.meituan.retail.c.android.network.networks;

import android.content.Context;

import com.meituan.retail.core.android.network.NetworkParams;
import com.meituan.retail.core.android.network.interceptors.CandyInterceptor;
import com.meituan.retail.core.android.network.interceptors.CommonParamsInterceptor;
import com.meituan.retail.core.android.network.interceptors.SiuaInterceptor;
import com.meituan.retail.core.android.network.interceptors.TokenInterceptor;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.c.android.utils.ServerUrls;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public final class RetrofitFactory {
    /**
     * Defaults to true; a change affects only Retrofit instances that createRetrofit builds after
     * it, not ones already built.
     */
    private static boolean extraInterceptorsEnabled = true;

    public static void setExtraInterceptorsEnabled(boolean enabled) {
        extraInterceptorsEnabled = enabled;
    }

    /**
     * Interceptors are added in a fixed order: CommonParamsInterceptor first, then any from
     * networkParams, then SiuaInterceptor and CandyInterceptor when the flag is set.
     */
    public static Retrofit createRetrofit(Context context, NetworkParams networkParams, RawCall.Factory callFactory) {
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(ServerUrls.MallUrls.getMallUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .addInterceptor(new CommonParamsInterceptor());
        // Skipped when CollectionUtils reports the list empty, leaving only the common interceptor
        // and, if enabled, the extra pair.
        if (!CollectionUtils.isEmpty(networkParams.getInterceptors())) {
            builder.addInterceptors(networkParams.getInterceptors());
        }
        if (extraInterceptorsEnabled) {
            builder.addInterceptor(new SiuaInterceptor())
                    .addInterceptor(new CandyInterceptor(context));
        }
        return builder.build();
    }

    /**
     * Adds no interceptors, so these requests get nothing from CommonParamsInterceptor or the
     * extra pair.
     */
    public static Retrofit createSimpleRetrofit(RawCall.Factory callFactory) {
        return new Retrofit.Builder()
                .baseUrl(ServerUrls.ApiMobileUrls.getApiMobileUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .build();
    }

    /**
     * The only instance here with TokenInterceptor; context and networkParams are used solely to
     * construct it.
     */
    public static Retrofit createTunnelRetrofit(Context context, NetworkParams networkParams, RawCall.Factory callFactory) {
        return new Retrofit.Builder()
                .baseUrl(ServerUrls.PicUploadUrls.getPicUploadUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .addInterceptor(new TokenInterceptor(context, networkParams))
                .build();
    }

    /**
     * Same setup as createSimpleRetrofit except for the open base URL.
     */
    public static Retrofit createBasicRetrofit(RawCall.Factory callFactory) {
        return new Retrofit.Builder()
                .baseUrl(ServerUrls.OpenUrls.getOpenUrl())
                .callFactory(callFactory)
                .addConverterFactory(GsonConverterFactory.create(GsonUtils.getGson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(rx.schedulers.Schedulers.io()))
                .build();
    }
}
