/*
 * Holds a single Retrofit client and IManagerService proxy, both built during class
 * initialization. The client uses the base URL chosen by getBaseUrl, the shared call factory from
 * RawCallFactoryProvider, RxJava calls subscribed on the io scheduler, and Gson conversion.
 * getManagerService hands out that one proxy.
 */
package com.meituan.retail.tide.net;

import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.utils.BuildFlags;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;

import rx.schedulers.Schedulers;

public class ManagerApi {
    /**
     * Static final, so the base URL is read once at class load; later changes to BuildFlags do not
     * affect this client.
     */
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl(getBaseUrl())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .callFactory(RawCallFactoryProvider.getCallFactory(TideApplication.getApplication()))
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Created from retrofit, so it must stay declared after that field, or it would read a null
     * client during initialization.
     */
    private static final IManagerService managerService = retrofit.create(IManagerService.class);

    /**
     * Checks the flags in order: not-test, then test, then mock, and otherwise falls back to the
     * production host. The first true check wins, so a build reporting both not-test and mock gets
     * the production host.
     */
    public static String getBaseUrl() {
        if (BuildFlags.isNotTestEnv()) {
            return "https://managergrocery.shop.example/";
        } else if (BuildFlags.isTestEnv()) {
            return "https://manager.mall.test.corp.example/";
        } else if (BuildFlags.isMockEnabled()) {
            return "https://manager.mall.st.corp.example/";
        } else {
            return "https://managergrocery.shop.example/"; // 查生产环境
        }
    }

    public static IManagerService getManagerService() {
        return managerService;
    }
}
