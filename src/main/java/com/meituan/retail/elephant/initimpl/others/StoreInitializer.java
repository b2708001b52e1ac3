/*
 * Connects PoiManager to the network layer through a ServiceProvider that forwards each getService
 * call to Networks.getService. In login-required mode, the handler is set only when AppConfig2
 * holds a non-empty token; otherwise PoiManager is left without one. Otherwise the handler is set
 * together with AppConfig2's location loader factory.
 */
package com.meituan.retail.elephant.initimpl.others;

import android.app.Application;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.core.android.network.ServiceProvider;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.elephant.initimpl.BaseInitializer;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;

/**
 * Poi相关的库
 */
public class StoreInitializer extends BaseInitializer {
    private boolean requireLogin;

    public StoreInitializer(boolean requiredLogin){
        this.requireLogin = requiredLogin;
    }

    @Override
    public void init(@NonNull Application application) {
        //poi的初始化
        ServiceProvider provider = new ServiceProvider() {
            @Override
            public <T> T getService(Class<T> service) {
                return Networks.getService(service);
            }
        };
        if (requireLogin){
            // A null or empty token skips the setup entirely; nothing here retries it after a
            // later login.
            if (!TextUtils.isEmpty(AppConfig2.getInstance().getToken())) {
                PoiManager.getInstance().setHandler(provider);
            }
        }
        else {
            PoiManager.getInstance().setHandlerWithFactory(provider, AppConfig2.getInstance().getLocationLoaderFactory());
        }

    }

    @Override
    public String getName() {
        return "store";
    }

}
