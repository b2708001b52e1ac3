/*
 * Rewrites each outgoing request URL so that the dev verification host fragment becomes the test
 * one. URLs without it keep their content, but are still re-encoded.
 */
package com.meituan.retail.c.android.account;

import android.text.TextUtils;

import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

public class YodaTestEnvInterceptor implements Interceptor {
    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        final Request originalRequest = chain.request();
        HttpUrl originalUrl = HttpUrl.parse(originalRequest.url());

        // The URL is normalised through HttpUrl and its ASCII URI form before replacement, so the
        // forwarded request always carries that ASCII form, even when nothing is replaced.
        return chain.proceed(originalRequest.newBuilder().url(replaceUrl(originalUrl.uri().toASCIIString())).build());
    }

    private String replaceUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.contains("verify-dev.example")) {
            // String.replace swaps every occurrence, not just the host.
            return url.replace("verify-dev.example", "verify-test.example");
        }
        return url;
    }
}
