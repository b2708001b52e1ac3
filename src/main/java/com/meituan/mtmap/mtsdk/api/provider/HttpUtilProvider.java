package com.meituan.mtmap.mtsdk.api.provider;

import android.net.Uri;

import java.util.Map;

/**
 * Makes the renderer's HTTP requests; the answer goes to the given HttpResponse.
 */
public interface HttpUtilProvider {
    void get(Uri uri, Map<String, Object> params, Map<String, Object> headers, HttpResponse httpResponse);

    void post(Uri uri, Map<String, Object> params, Map<String, Object> headers, HttpResponse httpResponse);

    void cancel(HttpResponse httpResponse);
}
