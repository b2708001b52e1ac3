/*
 * Lazily builds one Retrofit client for a fixed base URL and sends POST and PUT calls through
 * ReportApiRetrofitService, passing the URL, body and both pms strings straight through. The call
 * factory is picked only when the instance is built, so setCallFactory must run before the first
 * getInstance, or after release, to take effect.
 */
package com.meituan.android.common.unionid.oneid.network;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Url;
import com.sankuai.meituan.retrofit2.raw.RawCall;

public class StatisticsApiRetrofit {

    private Retrofit retrofit;
    private static volatile StatisticsApiRetrofit sInstance;
    private static RawCall.Factory externalFactory;

    private StatisticsApiRetrofit() {
        retrofit = new Retrofit.Builder().
                baseUrl("https://api-unionid.example/unionid/").
                callFactory(externalFactory != null ? externalFactory : StatisticsCallFactory.getInstance()).
                build();
    }

    public static StatisticsApiRetrofit getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized read see a fully
        // built instance.
        if (sInstance == null) {
            synchronized (StatisticsApiRetrofit.class) {
                if (sInstance == null) {
                    sInstance = new StatisticsApiRetrofit();
                }
            }
        }
        return sInstance;
    }

    public Call<ResponseBody> postData(@Url String url, @Body RequestBody body, String pms, String analyticsPms) {
        // A new service proxy is created on every call rather than cached.
        return retrofit.create(ReportApiRetrofitService.class).postData(url, body, pms, analyticsPms);
    }

    public Call<ResponseBody> putData(@Url String url, @Body RequestBody body, String pms, String analyticsPms) {
        return retrofit.create(ReportApiRetrofitService.class).putData(url, body, pms, analyticsPms);
    }

    public static void setCallFactory(RawCall.Factory factory) {
        externalFactory = factory;
    }

    public static void release() {
        // Clearing both fields makes the next getInstance build a fresh client, which uses the
        // default factory unless setCallFactory is called again.
        externalFactory = null;
        sInstance = null;
    }
}
