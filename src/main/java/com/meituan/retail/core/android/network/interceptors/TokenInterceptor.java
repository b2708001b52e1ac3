/*
 * Adds a token header from the injected NetworkParams when it is non-empty, plus a fixed client-id
 * header on every request, then proceeds.
 */
package com.meituan.retail.core.android.network.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.retail.core.android.network.NetworkParams;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class TokenInterceptor extends BaseInterceptor {

    public TokenInterceptor(Context context, NetworkParams params) {
        super(context, params);
    }

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();

        // This header is named token, while CommonParamsInterceptor uses NetworkParams.tokenKey,
        // "t" by default. A chain with both interceptors sends the token under both names.
        String token = params.getToken();
        if (!TextUtils.isEmpty(token)) {
            builder.addHeader("token", token);
        }
        builder.addHeader("client-id", "YOUR_CLIENT_ID");
        return chain.proceed(builder.build());
    }
}
