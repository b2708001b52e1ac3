package com.meituan.mtmap.mtsdk.api.provider;

import java.util.Map;

/**
 * Receives the answer of a request made through an HttpUtilProvider.
 */
public interface HttpResponse {
    void onResponse(int code, Map<String, Object> headers, byte[] payload);

    void onFailure(Exception e);
}
