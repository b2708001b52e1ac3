package com.sankuai.meituan.mapsdk.mapcore.network;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Logs each request of the map SDK's services and the status it got (debug log only).
 */
public class RequestLogInterceptor implements Interceptor {
    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RawResponse response = chain.proceed(request);
        MapLog.debug(request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
