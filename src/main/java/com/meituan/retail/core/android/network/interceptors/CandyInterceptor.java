/*
 * Passes each request through CandyUtils before it is sent. It gathers the content type,
 * User-Agent and all headers, plus the body bytes for POST and for methods other than GET, then
 * calls the CandyUtils processor that matches the method. If that yields a URI, the request is
 * sent to it, with each entry left in the cookies map added as a header. If it yields no URI or a
 * URISyntaxException is thrown, the original request proceeds.
 */
package com.meituan.retail.core.android.network.interceptors;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.candy.CandyUtils;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

public class CandyInterceptor implements Interceptor {

    private final Context context;

    public CandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public RawResponse intercept(Interceptor.Chain chain) throws IOException {
        Request originalRequest = chain.request();
        URI processedURI = null;
        // Nothing in this method writes to this map except the CandyUtils calls it is passed to.
        // Each entry it holds afterwards becomes a request header.
        Map<String, String> cookies = new HashMap<>();
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            String contentType = "";
            RequestBody renderBody = originalRequest.body();
            // The body's own content type wins; the Content-Type header is used only when the body
            // gives none.
            if (renderBody != null && !TextUtils.isEmpty(renderBody.contentType())) {
                contentType = renderBody.contentType();
            }
            if (TextUtils.isEmpty(contentType)) {
                contentType = originalRequest.header("Content-Type");
            }
            String userAgent = originalRequest.header("User-Agent");

            //收集原始请求头
            Map<String, String> originalHeaders = new HashMap<>();
            // Duplicate header names collapse into one map entry that keeps the last value.
            int size = originalRequest.headers().size();
            for (int i = 0; i < size; i++) {
                originalHeaders.put(originalRequest.headers().get(i).getName(),
                        originalRequest.headers().get(i).getValue());
            }
            String method = originalRequest.method();
            if ("post".equalsIgnoreCase(method)) {
                // For POST the body is always buffered, and a missing body reaches CandyUtils as
                // an empty byte array.
                byteArrayOutputStream = new ByteArrayOutputStream();

                if (originalRequest.body() != null) {
                    originalRequest.body().writeTo(byteArrayOutputStream);
                }
                byte[] postData = byteArrayOutputStream.toByteArray();
                processedURI = CandyUtils.candyProcessorPost(context, new URI(originalRequest.url()),
                        postData, userAgent, contentType, cookies, originalHeaders);

                Request.Builder builder = originalRequest.newBuilder();
                originalRequest = builder.build();
            } else if ("get".equalsIgnoreCase(method)) {
                processedURI = CandyUtils.candyProcessorGet(context, new URI(originalRequest.url()),
                        userAgent, contentType, cookies);
            } else {
                byte[] postData = null;
                // Methods other than GET and POST pass body bytes only when contentLength is
                // positive; otherwise postData stays null.
                if (originalRequest.body() != null && originalRequest.body().contentLength() > 0) {
                    byteArrayOutputStream = new ByteArrayOutputStream();
                    originalRequest.body().writeTo(byteArrayOutputStream);
                    postData = byteArrayOutputStream.toByteArray();
                }
                processedURI = CandyUtils.candyProcessorOther(context, new URI(originalRequest.url()),
                        postData, userAgent, contentType, cookies, originalRequest.method(), originalHeaders);
            }

        } catch (URISyntaxException exception) {
            // candy有可能会抛出异常 在此捕获
            // 什么都不用处理，由于uri为null，后续操作会使用原来的URI进行网络连接
        } finally {
            // Only URISyntaxException is swallowed above. Any other exception from writing the
            // body or from CandyUtils propagates after this finally runs.
            if (byteArrayOutputStream != null) {
                byteArrayOutputStream.close();
            }
        }

        // candy未处理时使用原请求
        if (processedURI == null) {
            return chain.proceed(originalRequest);
        }

        // toASCIIString percent-encodes any non-ASCII characters in the processed URI before it
        // replaces the URL. The builder starts from the original request, so its method and
        // headers carry over.
        Request.Builder builder = originalRequest.newBuilder()
                .url(processedURI.toASCIIString());
        for (Map.Entry<String, String> entry : cookies.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }
        Request newRequest = builder.build();
        return chain.proceed(newRequest);
    }
}
