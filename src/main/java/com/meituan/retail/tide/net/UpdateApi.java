/*
 * Holds the single Retrofit client and IUpdateService proxy for update checks, created at class
 * load. The client uses a base URL chosen from BuildFlags, the shared RawCallFactoryProvider
 * factory, RxJava subscribed on the io scheduler, and Gson conversion.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.utils.BuildFlags;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

/**
 * 应用升级网络请求API
 */
public final class UpdateApi {

    /**
     * Static final, so the host chosen by getBaseUrl at class load is used for the life of the
     * process.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .callFactory(RawCallFactoryProvider.getCallFactory(TideApplication.getApplication()))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Created from retrofit, so it must stay declared after it.
     */
    private static final IUpdateService updateService = retrofit.create(IUpdateService.class);

    /**
     * Two-way choice: non-test builds get the production host and every other build gets the test
     * host; both use plain http.
     */
    public static String getBaseUrl() {
        if (BuildFlags.isNotTestEnv()) {
            return "http://api.mobile.shop.example/";
        } else {
            return "http://api.mobile.wpt.test.corp.example/";
        }
    }

    public static IUpdateService getUpdateService() {
        return updateService;
    }
}
