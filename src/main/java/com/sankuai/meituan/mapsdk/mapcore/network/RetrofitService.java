/*
 * Enum singleton holding one Retrofit instance, built when the class loads, from which
 * CommonManager and OutlineConfigManager create their API interfaces. Its OkHttp client has the
 * traffic hook, 10-second connect and read timeouts, connection retry and TrafficInterceptor. That
 * interceptor decodes gzip and rejects replies whose JSON status isn't 200. Retrofit also gets
 * RequestLogInterceptor, and relative paths such as "config" resolve against ApiConfig.baseUrl.
 */
package com.sankuai.meituan.mapsdk.mapcore.network;

import android.support.annotation.NonNull;

import com.sankuai.meituan.mapsdk.maps.ApiConfig;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public enum RetrofitService {
    INSTANCE;
    private static Retrofit retrofit;

    static {
        OkHttpClient.Builder okHttpClient = new OkHttpClient.Builder();
        com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook.install(okHttpClient);
        OkHttpClient client = okHttpClient
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new TrafficInterceptor())
                .build();
        retrofit = new Retrofit.Builder().baseUrl(ApiConfig.baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new RequestLogInterceptor())
                .callFactory(OkHttp3CallFactory.create(client))
                .build();
    }

    public <T> T create(@NonNull Class<T> apiClass) {
        return retrofit.create(apiClass);
    }
}
