/*
 * Retrofit interceptor that copies each outgoing request, adds passport headers based on the
 * current NetworkParams, and passes the copy down the chain. The original request object is left
 * unmodified.
 */
package com.meituan.retail.tide.network.interceptors;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.core.android.network.NetworkParams;
import com.meituan.retail.core.android.network.NetworkParamsHolder;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * Retrofit拦截器
 *  - 用于添加授权认证相关头部
 */
public class AuthHeaderInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // Params are fetched on every request, so a token change takes effect from the next call
        // onward.
        NetworkParams networkParams = NetworkParamsHolder.getParams();
        Request.Builder requestBuilder = chain.request().newBuilder();
        addAuthHeaders(networkParams, requestBuilder);

        return chain.proceed(requestBuilder.build());
    }

    private static void addAuthHeaders(@NonNull NetworkParams networkParams, @NonNull Request.Builder requestBuilder) {
        String token = networkParams.getToken();
        // A null or empty token omits the token header, but the login-type header below is still
        // added to every request.
        if (!TextUtils.isEmpty(token)) {
            requestBuilder.addHeader("mall-passport-token", token);
        }

        requestBuilder.addHeader("mall-login-type", "passport-temp");
    }
}
