// Stand-in for the singleton SDK's locator holder: one location loader factory for the app, over a master locator
// made for the application context (AppContextHolder; made again for another one), whose requests go over the
// retrofit fork's OkHttp call factory.
package com.meituan.android.singleton;

import android.content.Context;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import okhttp3.OkHttpClient;

public final class LocatorFactoryHolder {

    private static LocationLoaderFactory factory;
    private static Context context;

    private LocatorFactoryHolder() {
    }

    public static synchronized LocationLoaderFactory get() {
        if (factory == null || context != AppContextHolder.getContext()) {
            context = AppContextHolder.getContext();
            factory = new LocationLoaderFactoryImpl(new MasterLocatorFactoryImpl().createMasterLocator(AppContextHolder.getContext(),
                    null, OkHttp3CallFactory.create(new OkHttpClient()), null, "", 0, 0));
        }
        return factory;
    }
}
