package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The union-id SDK's own HTTP client, used unless the app hands in another (StatisticsApiRetrofit.setCallFactory).
 */
public final class StatisticsCallFactory {
    private static volatile RawCall.Factory instance;

    public static RawCall.Factory getInstance() {
        if (instance == null) {
            synchronized (StatisticsCallFactory.class) {
                if (instance == null) {
                    instance = OkHttp3CallFactory.create(new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build());
                }
            }
        }
        return instance;
    }
}
