/*
 * Builds the location setup once and hands out timer-based location loaders. The private
 * constructor, reached only through getInstance, configures logging and channel for the location
 * library, creates its master locator with an interceptor that tags requests with uuid and user
 * id, and keeps the library's stored uuid and user id current. getLocationLoader then makes a
 * fresh loader from the stored factory on each call. getInstance has no locking, so it relies on
 * the UI-thread use the annotation declares.
 */
package com.meituan.retail.tide.location;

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
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.bean.RetailAccount;
import com.meituan.retail.c.android.network.transfer.CallFactoryHolder;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

import okhttp3.OkHttpClient;

@UiThread
public class LocationManager2 {
    /**
     * Static and set only once; the constructor skips all setup when it is already present.
     */
    private static LocationLoaderFactory loaderFactory;
    private static LocationManager2 instance;

    public static LocationManager2 getInstance() {
        if (instance == null) {
            instance = new LocationManager2();
        }
        return instance;
    }

    private LocationManager2() {
        if (loaderFactory != null) {
            return;
        }

        // 定位初始化
        LogUtils.setLogEnabled(AppDelegate.isOneKeyEnabled());
        LocationUtils.setChannel(LocationUtils.CHANNEL.MEITUAN);
        // The locator is built with no OkHttpClient, the app's shared call factory, the query
        // interceptor and the environment's locate auth key.
        MasterLocator masterLocator = (new MasterLocatorFactoryImpl()).createMasterLocator(AppDelegate.getAppContext(), (OkHttpClient) null, CallFactoryHolder.getCallFactory(AppDelegate.getAppContext()),
                new QueryParamInterceptor(), AppDelegate.getEnvironment().getLocateAuthKey(), 1, 0);

        loaderFactory = new LocationLoaderFactoryImpl(masterLocator);

        // The uuid may still be missing at this point.
        final String uuid = UuidProvider.getNullableUuid();
        final String userId = RetailAccountManager.getInstance().getUserIdAsString();

        LocationUtils.setUuid(uuid);
        LocationUtils.setUserid(userId);

        // When the uuid is empty, it is loaded asynchronously and the callback writes it into
        // LocationUtils once known.
        if (TextUtils.isEmpty(uuid)) {
            // 异步加载uuid,要写回到LocationUtils
            UuidProvider.loadUuid(LocationUtils::setUuid);
        }

        // Keeps the library's user id in step with the account: login and update store the account
        // id as text, logout clears it to "", and a cancelled login changes nothing. The
        // constructor runs once, so the listener is added once.
        RetailAccountManager.getInstance().addOnAccountChangeListener(new IAccountManager.OnAccountChangedListener() {
            @Override
            public void onLogin(RetailAccount retailAccount) {
                LocationUtils.setUserid(retailAccount.id + "");
            }

            @Override
            public void onUpdate(RetailAccount retailAccount) {
                LocationUtils.setUserid(retailAccount.id + "");
            }

            @Override
            public void onLogout() {
                LocationUtils.setUserid("");
            }

            @Override
            public void onLoginCanceled() {

            }
        });
    }

    @NonNull
    public Loader<MtLocation> getLocationLoader(long timeout) {
        LoadConfig loadConfig = new LoadConfigImpl();
        // The timeout is passed on as text, e.g. 10000 becomes "10000"; the two flags ask for
        // bearing on results, including when GPS is lost.
        loadConfig.set("locationTimeout", String.valueOf(timeout));
        loadConfig.set("isGearsResultNeedBearingForce", "TRUE");
        loadConfig.set("IsGearsResultNeedBearingWhenGpsLost", "TRUE");

        return loaderFactory.createMtLocationLoader(AppDelegate.getAppContext(), LocationLoaderFactory.LoadStrategy.timer, loadConfig);
    }

    /**
     * Reads uuid and user id on every request rather than once, so values loaded or changed later
     * are still sent; empty values are left out. For example uuid "abc" and user id "12" append
     * "uuid=abc&userid=12" to the existing query.
     */
    private class QueryParamInterceptor implements Interceptor {
        @Override
        public RawResponse intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl.Builder builder = HttpUrl.parse(request.url()).newBuilder();
            final String uuid = UuidProvider.getNullableUuid();
            if (!TextUtils.isEmpty(uuid)) {
                builder.addQueryParameter("uuid", uuid);
            }
            final String userId = RetailAccountManager.getInstance().getUserIdAsString();
            if (!TextUtils.isEmpty(userId)) {
                builder.addQueryParameter("userid", userId);
            }
            request = request.newBuilder().url(builder.build().toString()).build();
            return chain.proceed(request);
        }
    }
}
