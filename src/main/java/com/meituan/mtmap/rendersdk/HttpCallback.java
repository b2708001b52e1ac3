package com.meituan.mtmap.rendersdk;

import android.net.Uri;

import java.util.Map;

/**
 * How the renderer fetches styles and tiles: it asks the registered factory for an HttpRequest,
 * gives it an HttpResponse and calls get or post.
 */
public final class HttpCallback {
    private static volatile RequestFactory requestFactory;

    private HttpCallback() {
    }

    public static void setRequestFactory(RequestFactory factory) {
        requestFactory = factory;
    }

    /**
     * A new request, or null when no factory is registered.
     */
    public static HttpRequest newRequest() {
        RequestFactory factory = requestFactory;
        return factory == null ? null : factory.create();
    }

    public interface RequestFactory {
        HttpRequest create();
    }

    public interface HttpRequest {
        void setHttpResponse(HttpResponse httpResponse);

        void get(Uri uri, Map<String, Object> headers, Map<String, Object> options);

        void post(Uri uri, Map<String, Object> headers, Map<String, Object> options);

        void cancel();
    }

    public interface HttpResponse {
        void onResponse(int code, Map<String, Object> headers, byte[] payload);

        void onFailure(Exception e);
    }
}
