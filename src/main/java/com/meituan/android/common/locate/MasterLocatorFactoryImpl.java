package com.meituan.android.common.locate;

import android.content.Context;

import com.meituan.android.common.locate.log.Alog;
import com.meituan.android.common.locate.provider.ContextProvider;
import com.meituan.android.common.locate.remote.RetrofitNetworkRequester;
import com.meituan.android.common.locate.track.TrackProvider;
import com.meituan.android.common.locate.track.remote.TrackManager;
import com.meituan.android.common.locate.util.CrashReporter;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import okhttp3.OkHttpClient;

/**
 * Sets up the locate SDK for a host and makes its master locator. The SDK's requests go over the
 * host's call factory with its interceptor when one is given, else over the OkHttpClient. The
 * first call for an application also starts the locate logs, the crash reporter and the track
 * upload.
 */
public class MasterLocatorFactoryImpl {
    private static Context sSetUpContext;

    /**
     * @param authKey       the host's key for the geolocation server
     * @param bizType       the host's business type; the locator treats all alike
     * @param requestCityId 1 to ask the geolocation server for the city too
     */
    public MasterLocator createMasterLocator(Context context, OkHttpClient httpClient, RawCall.Factory callFactory,
                                             Interceptor interceptor, String authKey, int bizType, int requestCityId) {
        ContextProvider.init(context);
        Context appContext = ContextProvider.getContext();
        RetrofitNetworkRequester requester = callFactory != null
                ? RetrofitNetworkRequester.init(callFactory, interceptor) : RetrofitNetworkRequester.getInstance();
        synchronized (MasterLocatorFactoryImpl.class) {
            if (sSetUpContext != appContext) {
                sSetUpContext = appContext;
                Alog.init(appContext, requester, httpClient);
                CrashReporter.init(httpClient);
                TrackProvider.getInstance().setTrackManager(new TrackManager(requester, httpClient));
            }
        }
        return new MasterLocator(appContext, httpClient, requester, authKey, requestCityId);
    }
}
