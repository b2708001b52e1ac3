package com.sankuai.meituan.common.net.nvnetwork;

import android.content.Context;
import android.text.TextUtils;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.meituan.android.common.candy.CandyUtils;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;

/**
 * Passes each request through CandyUtils, choosing the POST, GET or other-method processor. The
 * processor fills candyHeader and returns a new URI. When that URI is non-null, the request's URL
 * is replaced with it and every collected header is added. An IOException becomes a Response with
 * resultCode -1 instead of an error in the stream.
 */
public class CandyInterceptor implements Interceptor {
    private final Context context;
    public CandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        try {
            Request request = chain.request();
            Map<String, String> candyHeader = new HashMap<String, String>();
            URI candyUri = null;
            String userAgent = request.headers().get("User-Agent");
            String contentType = request.headers().get("Content-Type");
            URI uri = HttpUrl.parse(request.url()).uri();
            // The original header map is handed to the POST and other-method processors along with
            // the fresh candyHeader map they fill.
            HashMap<String,String> currentHeaders = request.headers();
            if(request.method().equalsIgnoreCase("post")) {
                Buffer buffer = new Buffer();
                // Reading the body drains the request's input stream, so the request is rebuilt
                // below over the same bytes. Without that, the next interceptor would send an
                // empty body.
                buffer.readFrom(request.input());
                byte[] requestBody = buffer.readByteArray();
                candyUri = CandyUtils.candyProcessorPost(context, uri, requestBody, userAgent, contentType, candyHeader, currentHeaders);
                request = request.newBuilder().input(new ByteArrayInputStream(requestBody)).build();
            } else if(request.method().equalsIgnoreCase("get")) {
                candyUri = CandyUtils.candyProcessorGet(context, uri, userAgent, contentType, candyHeader);
            } else {
                // With Content-Length "12" the body is read and passed on. With "0", a missing
                // header or a non-numeric value such as "abc", the processor gets a null body and
                // the stream is left untouched.
                String contentLengthS = request.headers().get("Content-Length");
                byte[] requestBody = null;
                if(!TextUtils.isEmpty(contentLengthS)){
                    try {
                        long contentLength = Long.parseLong(contentLengthS);
                        if(contentLength > 0) {
                            Buffer buffer = new Buffer();
                            buffer.readFrom(request.input());
                            requestBody = buffer.readByteArray();
                            request = request.newBuilder().input(new ByteArrayInputStream(requestBody)).build();
                        }
                    } catch (NumberFormatException e) {
                    }
                }
                candyUri = CandyUtils.candyProcessorOther(context, uri, requestBody, userAgent, contentType, candyHeader, request.method(), currentHeaders);
            }
            if(candyUri != null) {
                Request.Builder newRequest = request.newBuilder();
                // toASCIIString percent-encodes any non-ASCII characters before the URI is turned
                // into the URL string.
                newRequest.url(URI.create(candyUri.toASCIIString()).toURL().toString());
                for (String key : candyHeader.keySet()) {
                    newRequest.addHeaders(key, candyHeader.get(key));
                }
                request = newRequest.build();
            }
            return chain.proceed(request);
        } catch (IOException e) {
            // Resolving to an error Response means a failed read or processing step reaches
            // subscribers as a result code, not as onError.
            return rx.Observable.just(new Response.Builder().resultCode(-1).error(e).build());
        }
    }
}
