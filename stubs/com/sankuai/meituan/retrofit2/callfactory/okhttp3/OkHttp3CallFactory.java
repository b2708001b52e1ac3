// Stand-in for the retrofit2 fork's OkHttp3CallFactory (outside code): raw calls sent through an okhttp3 client, to the
// loopback backend when the app is pointed at it (server.Backend).
package com.sankuai.meituan.retrofit2.callfactory.okhttp3;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.internal.http.HttpMethod;
import server.Backend;

public final class OkHttp3CallFactory implements RawCall.Factory {
    /** A request header (milliseconds) that sets the timeout of that one call; it is not sent. */
    private static final String TIMEOUT_HEADER = "retrofit-mt-request-timeout";
    private final OkHttpClient client;

    /** The client's own interceptors run first; the routing to the backend comes last. */
    private OkHttp3CallFactory(OkHttpClient client) {
        this.client = client.newBuilder().addInterceptor(chain -> {
            okhttp3.Request request = chain.request();
            String url = request.url().toString();
            String routed = Backend.route(url);
            return chain.proceed(routed.equals(url) ? request : request.newBuilder().url(routed).build());
        }).build();
    }

    public static OkHttp3CallFactory create(OkHttpClient client) {
        return new OkHttp3CallFactory(client);
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private volatile boolean canceled;
            private volatile okhttp3.Call call;

            @Override
            public RawResponse execute() throws IOException {
                call = client.newCall(toOkHttp(request));
                String timeout = request.header(TIMEOUT_HEADER);
                if (timeout != null && timeout.matches("\\d+")) {
                    call.timeout().timeout(Long.parseLong(timeout), TimeUnit.MILLISECONDS);
                }
                if (canceled) {
                    call.cancel();
                }
                try (okhttp3.Response response = call.execute()) {
                    List<Header> headers = new ArrayList<>();
                    for (int i = 0; i < response.headers().size(); i++) {
                        headers.add(new Header(response.headers().name(i), response.headers().value(i)));
                    }
                    okhttp3.ResponseBody body = response.body();
                    return new RawResponse.Builder()
                            .url(response.request().url().toString())
                            .code(response.code())
                            .reason(response.message())
                            .headers(headers)
                            .body(ResponseBody.create(response.header("Content-Type"), body == null ? new byte[0] : body.bytes()))
                            .build();
                }
            }

            @Override
            public void cancel() {
                canceled = true;
                okhttp3.Call current = call;
                if (current != null) {
                    current.cancel();
                }
            }
        };
    }

    private static okhttp3.Request toOkHttp(Request request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.url());
        for (Header header : request.headers()) {
            if (!TIMEOUT_HEADER.equalsIgnoreCase(header.getName())) {
                builder.addHeader(header.getName(), header.getValue());
            }
        }
        okhttp3.RequestBody body = null;
        if (request.body() != null && HttpMethod.permitsRequestBody(request.method())) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            String type = request.header("Content-Type") != null ? request.header("Content-Type") : request.body().contentType();
            body = okhttp3.RequestBody.create(type == null ? null : MediaType.parse(type), out.toByteArray());
        } else if (HttpMethod.requiresRequestBody(request.method())) {
            body = okhttp3.RequestBody.create(null, new byte[0]);
        }
        return builder.method(request.method(), body).build();
    }
}
