/*
 * Builds the Retrofit client and IPushService proxy once, during class initialization. The base
 * URL depends on BuildFlags and, outside non-test builds, on AppDelegate's one-key setting. When
 * that setting is on, the builder also receives DevBootstrap's interceptors. Otherwise the client
 * uses the same call factory, io scheduler and Gson converter as the other API holders.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.init.creator.dev.DevBootstrap;
import com.meituan.retail.tide.utils.BuildFlags;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class PushApi {
    /**
     * Static initializers run in textual order, so retrofit must be built before pushService,
     * which is created from it.
     */
    private static final Retrofit retrofit = createRetrofitBuilder().build();
    private static final IPushService pushService = retrofit.create(IPushService.class);

    /**
     * Non-test builds always get the production host; every other build defers to getPushBaseUrl.
     */
    public static String getBaseUrl() {
        if (BuildFlags.isNotTestEnv()) {
            return "https://businessgrocery.shop.example/";
        } else {
            return getPushBaseUrl();
        }
    }

    public static String getPushBaseUrl() {
        // With one-key on, resolveRuleUrl chooses between the production and test hosts; with it
        // off, the production host is returned.
        if (AppDelegate.isOneKeyEnabled()) {
            return AppDelegate.resolveRuleUrl("https://businessgrocery.shop.example/", "http://business.mall.test.corp.example/");
        }
        return "https://businessgrocery.shop.example/";
    }

    private static Retrofit.Builder createRetrofitBuilder() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(getBaseUrl());
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()));
        builder.callFactory(RawCallFactoryProvider.getCallFactory(TideApplication.getApplication()));
        builder.addConverterFactory(GsonConverterFactory.create());
        // One-key is read a second time here, once at build time, so dev interceptors are present
        // only if it was on when the class loaded.
        if (AppDelegate.isOneKeyEnabled()) {
            builder.addInterceptors(DevBootstrap.getDevInterceptors());
        }
        return builder;
    }

    public static IPushService getPushService() {
        return pushService;
    }
}
