/*
 * Supplies location loaders from one shared LocationLoaderFactory kept in a static field. The
 * factory is either injected through setLocationLoaderFactory or built by the constructor when the
 * lazily created singleton first appears without one. The constructor wraps a master locator whose
 * requests pass through QueryParamInterceptor. That path also hands the uuid and user id to
 * LocationUtils and keeps the user id current through an account listener. getInstance uses no
 * locking, and the class is annotated @UiThread.
 */
package com.meituan.retail.c.android.poi.network;

import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.meituan.android.common.locate.LoadConfig;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.android.common.locate.util.LocationUtils;
import com.meituan.android.common.locate.util.LogUtils;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.network.transfer.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

@UiThread
public class PoiLocator {

    /**
     * Shared by every instance; getMtLocationLoader relies on it being set, either by injection or
     * by the constructor.
     */
    private static LocationLoaderFactory sLocationLoaderFactory;
    private static PoiLocator sInstance;

    public static PoiLocator getInstance() {
        if (sInstance == null) {
            sInstance = new PoiLocator();
        }
        return sInstance;
    }

    public static void setLocationLoaderFactory(LocationLoaderFactory locationLoaderFactory) {
        // A null argument is ignored, so any factory set earlier is kept.
        if (locationLoaderFactory == null) {
            return;
        }
        sLocationLoaderFactory = locationLoaderFactory;
    }

    private PoiLocator() {
        // With an injected factory, everything below is skipped, including the uuid and user id
        // setup and the account listener.
        if (sLocationLoaderFactory != null) {
            return;
        }
        LogUtils.setLogEnabled(AppDelegate.isOneKeyEnabled());
        LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(AppDelegate.getAppContext(), (OkHttpClient) null, CallFactoryHolder.getCallFactory(AppDelegate.getAppContext()), new QueryParamInterceptor(), AppDelegate.getEnvironment().getLocateAuthKey(), 2, 0);
        sLocationLoaderFactory = new LocationLoaderFactoryImpl(masterLocator);
        String uuid = UuidProvider.getNullableUuid();
        String userId = RetailAccountManager.getInstance().getUserIdAsString();
        LocationUtils.setUuid(uuid);
        LocationUtils.setUserid(userId);
        // The uuid may not be loaded yet; in that case an async load starts and UuidCallback
        // pushes the value into LocationUtils when it completes.
        if (TextUtils.isEmpty(uuid)) {
            UuidProvider.loadUuid(UuidCallback.getInstance());
        }

        // Keeps LocationUtils' user id in step with login state: login and update set the account
        // id as a string, and logout sets an empty string.
        RetailAccountManager.getInstance().addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLoginCanceled() {
            }

            @Override
            public void onLogin(RetailAccount account) {
                LocationUtils.setUserid(account.id + "");
            }

            @Override
            public void onUpdate(RetailAccount account) {
                LocationUtils.setUserid(account.id + "");
            }

            @Override
            public void onLogout() {
                LocationUtils.setUserid("");
            }
        });
    }

    @NonNull
    public Loader<MtLocation> getMtLocationLoader(long timeout) {
        LoadConfig loadConfig = new LoadConfigImpl();
        // The timeout is passed as a string config value under "locationTimeout", with the normal
        // load strategy.
        loadConfig.set("locationTimeout", String.valueOf(timeout));
        return sLocationLoaderFactory.createMtLocationLoader(
                AppDelegate.getAppContext(),
                LocationLoaderFactory.LoadStrategy.normal,
                loadConfig);
    }

    // adds uuid and userid query parameters to locate requests
    private class QueryParamInterceptor implements Interceptor {

        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // The URL is rebuilt from the original request. uuid and userid are read on every
            // request, so values loaded later are picked up, and empty values add no parameter.
            HttpUrl.Builder builder = HttpUrl.parse(request.url()).newBuilder();
            String uuid = UuidProvider.getNullableUuid();
            if (!TextUtils.isEmpty(uuid)) {
                builder.addQueryParameter("uuid", uuid);
            }
            String userid = RetailAccountManager.getInstance().getUserIdAsString();
            if (!TextUtils.isEmpty(userid)) {
                builder.addQueryParameter("userid", userid);
            }
            HttpUrl newUrl = builder.build();
            return chain.proceed(request.newBuilder().url(newUrl.toString()).build());
        }
    }
}
