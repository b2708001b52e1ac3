/*
 * Passes each request URL through UrlSigner and makes sure it carries a __reqTraceID query
 * parameter, adding a fresh random UUID when none is present. It also adds a userid header from
 * UserIdProvider when the id is nonzero and no non-empty userid header is already set.
 */
package com.sankuai.meituan.common.net.okhttp3;

import android.net.Uri;
import android.text.TextUtils;

import com.meituan.android.base.analyse.UserIdProvider;
import com.meituan.android.singleton.UrlSigner;

import java.io.IOException;
import java.util.UUID;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TraceIdInterceptor implements Interceptor {

    private final UrlSigner urlConverter;
    private final UserIdProvider userIdProvider;

    public TraceIdInterceptor(UrlSigner urlConverter, UserIdProvider userIdProvider) {
        this.urlConverter = urlConverter;
        this.userIdProvider = userIdProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        HttpUrl httpUrl = request.url();
        // The ASCII form is percent-encoded, so both the signer and Uri.parse receive a plain
        // ASCII string.
        String httpUrlString = httpUrl.uri().toASCIIString();

        boolean isHttps = request.isHttps();
        String urlWithTraceId = addTraceId(httpUrlString, isHttps);

        Request.Builder builder = request.newBuilder().url(urlWithTraceId);

        // A user id of 0 is treated as no user, and no header is added for it.
        if (userIdProvider != null && userIdProvider.getUserId() != 0L && TextUtils.isEmpty(request.header("userid"))) {
            builder.addHeader("userid", String.valueOf(userIdProvider.getUserId()));
        }

        return chain.proceed(builder.build());
    }

    public String addTraceId(String httpUrl, boolean isHttps) {
        String urlWithAuth = urlConverter.signUrl(httpUrl, isHttps);
        Uri originalUri = Uri.parse(urlWithAuth);
        Uri.Builder builder = originalUri.buildUpon();

        String reqTraceId = originalUri.getQueryParameter("__reqTraceID");
        if (TextUtils.isEmpty(reqTraceId)) {
            builder.appendQueryParameter("__reqTraceID", UUID.randomUUID().toString());
        }

        return builder.toString();
    }
}
