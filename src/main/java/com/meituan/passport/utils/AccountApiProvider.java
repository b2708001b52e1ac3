package com.meituan.passport.utils;

import com.meituan.passport.api.AccountApi;
import com.meituan.passport.api.ChinaMobileApi;
import com.meituan.passport.api.ShareApi;
import com.meituan.passport.converter.PassportConverterFactory;
import com.meituan.passport.plugins.ConfigHolder;
import com.meituan.passport.plugins.RestAdapterHook;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.schedulers.Schedulers;

/**
 * The passport server's APIs, on the network the app's RestAdapterHook gives (its environment picks
 * the server); each request runs on the io scheduler.
 */
public final class AccountApiProvider {
    private static final String PRODUCTION_HOST = "https://passport.shop.example/";
    private static final String TEST_HOST = "https://passport.wpt.test.corp.example/";

    private static RestAdapterHook builtFor;
    private static Retrofit retrofit;

    private AccountApiProvider() {
    }

    public static AccountApi getInstance() {
        return retrofit().create(AccountApi.class);
    }

    public static AccountApi getAccountApi() {
        return getInstance();
    }

    public static ChinaMobileApi getChinaMobileApi() {
        return retrofit().create(ChinaMobileApi.class);
    }

    public static ShareApi getShareApi() {
        return retrofit().create(ShareApi.class);
    }

    private static synchronized Retrofit retrofit() {
        RestAdapterHook hook = ConfigHolder.getInstance().getRestAdapterPlugin();
        if (retrofit == null || builtFor != hook) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(hook.getNetEnv() == RestAdapterHook.NET_ENV_PRODUCTION ? PRODUCTION_HOST : TEST_HOST)
                    .callFactory(hook.getCallFactory())
                    .addInterceptors(hook.addInterceptors())
                    .addConverterFactory(new PassportConverterFactory())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
                    .build();
            builtFor = hook;
        }
        return retrofit;
    }
}
