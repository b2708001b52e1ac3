/*
 * Image fetcher for the Picasso loader interface that runs one blocking OkHttp request and returns
 * the response body as an InputStream. The body and the stream are kept in fields so that b() can
 * close both afterwards. e() simply delegates to openStream, and d() does nothing.
 */
package com.meituan.retail.tide.init.creator.picasso;

import com.squareup.picasso.model.d;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpFetcher implements com.squareup.picasso.load.data.a {
    private final OkHttpClient client;
    private final d requestData;

    // might be nulls if they're not retrieved.
    private ResponseBody responseBody;
    private InputStream inputStream;

    @Override
    public Object e() throws Exception {
        return openStream();
    }

    public OkHttpFetcher(OkHttpClient client, d requestData) {
        this.client = client;
        this.requestData = requestData;
    }

    public InputStream openStream() throws Exception {
        // The URL comes from requestData.b(), and each entry of requestData.c() is added with
        // addHeader, which keeps repeated names rather than replacing them.
        final Request.Builder reqBuilder = new Request.Builder().url(requestData.b());
        for (Map.Entry<String, String> entry: requestData.c().entrySet()) {
            reqBuilder.addHeader(entry.getKey(), entry.getValue());
        }

        final Request request = reqBuilder.build();

        // execute() blocks the calling thread. The body is stored before the status check, so b()
        // still closes the body of a failed response.
        final Response response = client.newCall(request).execute();
        responseBody = response.body();
        if (!response.isSuccessful()) {
            throw new IOException("Request failed with code: " + response.code());
        }
        long contentLength = responseBody.contentLength();
        inputStream = com.squareup.picasso.util.a.a(responseBody.byteStream(), contentLength);
        return inputStream;
    }

    @Override
    public void b() {
        // The stream is closed before the body; an IOException from the stream is swallowed so the
        // body is still closed.
        try {
            if (inputStream != null) {
                inputStream.close();
            }
        } catch (IOException e) {
            // ignored.
        }

        if (responseBody != null) {
            responseBody.close();
        }
    }

    @Override
    public String c() {
        return requestData.f();
    }

    @Override
    public void d() {
        // do nothing
    }
}
