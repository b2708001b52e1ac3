// Stand-in for nvnetwork's NVDefaultNetworkService (outside code). The long-connection tunnel can't be had here: the
// request passes the service's interceptors in the order they were added, then goes out as plain HTTP through okhttp3
// (to the loopback backend when the app is pointed at it, server.Backend). The body comes back as sent, still
// compressed if the server compressed it, as a tunnel would hand it on; an I/O failure becomes a response with the error.
package com.dianping.nvnetwork;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.internal.http.HttpMethod;
import okio.Okio;
import server.Backend;

public final class NVDefaultNetworkService implements i {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    private final List<Interceptor> interceptors;
    private final boolean debug;

    private NVDefaultNetworkService(a builder) {
        interceptors = new ArrayList<>(builder.interceptors);
        debug = builder.debug;
    }

    @Override
    public rx.Observable<Response> exec(Request request) {
        return proceed(0, request);
    }

    private rx.Observable<Response> proceed(final int index, Request request) {
        if (index < interceptors.size()) {
            return interceptors.get(index).intercept(new Interceptor.Chain() {
                @Override
                public Request request() {
                    return request;
                }

                @Override
                public rx.Observable<Response> proceed(Request next) {
                    return NVDefaultNetworkService.this.proceed(index + 1, next);
                }
            });
        }
        return rx.Observable.fromCallable(() -> send(request));
    }

    private Response send(Request request) {
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(Backend.route(request.url()));
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
            if (request.headers().keySet().stream().noneMatch("Accept-Encoding"::equalsIgnoreCase)) {
                builder.header("Accept-Encoding", "gzip");
            }
            String method = request.method() == null ? "GET" : request.method().toUpperCase(Locale.ROOT);
            okhttp3.RequestBody body = null;
            if (HttpMethod.permitsRequestBody(method) && (request.input() != null || HttpMethod.requiresRequestBody(method))) {
                String type = request.headers().get("Content-Type");
                body = okhttp3.RequestBody.create(type == null ? null : okhttp3.MediaType.parse(type), request.input() == null ? new byte[0] : Okio.buffer(Okio.source(request.input())).readByteArray());
            }
            try (okhttp3.Response response = CLIENT.newCall(builder.method(method, body).build()).execute()) {
                HashMap<String, String> headers = new HashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(canonical(name), response.header(name));
                }
                byte[] bytes = response.body() == null ? new byte[0] : response.body().bytes();
                if (debug) {
                    Log.d("nvnetwork", method + " " + request.url() + " -> " + response.code());
                }
                return new Response.Builder().statusCode(response.code()).resultCode(1).headers(headers).body(bytes).build();
            }
        } catch (IOException | IllegalArgumentException e) {
            if (debug) {
                Log.d("nvnetwork", request.url() + " failed", e);
            }
            return new Response.Builder().resultCode(-1).error(e).build();
        }
    }

    /** "content-type" becomes "Content-Type", as a tunnel hands header names on. */
    private static String canonical(String name) {
        StringBuilder result = new StringBuilder(name.toLowerCase(Locale.ROOT));
        for (int i = 0; i < result.length(); i++) {
            if (i == 0 || result.charAt(i - 1) == '-') {
                result.setCharAt(i, Character.toUpperCase(result.charAt(i)));
            }
        }
        return result.toString();
    }

    /** The builder (callers know it only as "a"). */
    public static final class a {
        private final List<Interceptor> interceptors = new ArrayList<>();
        private boolean debug;

        public a(Context context) {
        }

        /** Adds an interceptor; they run in the order added. */
        public a a(Interceptor interceptor) {
            interceptors.add(interceptor);
            return this;
        }

        /** Turns logging of each request on or off. */
        public a a(boolean debug) {
            this.debug = debug;
            return this;
        }

        public i a() {
            return new NVDefaultNetworkService(this);
        }
    }
}
