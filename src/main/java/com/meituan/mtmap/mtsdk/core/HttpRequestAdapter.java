/*
 * Bridges HTTP requests from the render SDK to the map SDK's pluggable HTTP provider. The get,
 * post and cancel methods pass the call to HttpUtil's provider and hand this same object over as
 * the receiver of results. The provider's onResponse and onFailure calls are then relayed to the
 * callback stored by setHttpResponse. That callback should be set before a request is sent,
 * because results that arrive while it is null are dropped.
 */
package com.meituan.mtmap.mtsdk.core;

import android.net.Uri;

import com.meituan.mtmap.mtsdk.api.module.http.HttpUtil;
import com.meituan.mtmap.mtsdk.api.provider.HttpResponse;
import com.meituan.mtmap.rendersdk.HttpCallback;

import java.util.Map;

public class HttpRequestAdapter implements HttpResponse, HttpCallback.HttpRequest {

    /**
     * Null until setHttpResponse runs, and replaced on each later call. Only the latest callback
     * receives relayed results.
     */
    private HttpCallback.HttpResponse responseCallback;

    @Override
    public void setHttpResponse(HttpCallback.HttpResponse httpResponse) {
        responseCallback = httpResponse;
    }

    @Override
    public void get(Uri uri, Map<String, Object> headers, Map<String, Object> options) {
        HttpUtil.getHttpUtilProvider().get(uri, headers, options, HttpRequestAdapter.this);
    }

    @Override
    public void post(Uri uri, Map<String, Object> headers, Map<String, Object> options) {
        HttpUtil.getHttpUtilProvider().post(uri, headers, options, HttpRequestAdapter.this);
    }

    @Override
    public void cancel() {
        HttpUtil.getHttpUtilProvider().cancel(HttpRequestAdapter.this);
    }

    @Override
    public void onResponse(int code, Map<String, Object> headers, byte[] payload) {
        if (null != responseCallback) {
            responseCallback.onResponse(code, headers, payload);
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (null != responseCallback) {
            responseCallback.onFailure(e);
        }
    }
}
