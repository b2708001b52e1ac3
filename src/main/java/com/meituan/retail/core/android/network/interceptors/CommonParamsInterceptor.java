/*
 * Adds the shared headers and query parameters to every request, reading values from the
 * NetworkParams in NetworkParamsHolder on each call, so setParams must run before the first
 * request. Headers go on the request builder first. The URL is then parsed as an Android Uri, the
 * common and debug query parameters are appended, and the result replaces the URL.
 */
package com.meituan.retail.core.android.network.interceptors;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.core.android.network.NetworkParams;
import com.meituan.retail.core.android.network.NetworkParamsHolder;
import com.meituan.retail.c.android.utils.NumberUtils;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;

/**
 * 添加公共请求头和参数
 */
public class CommonParamsInterceptor implements Interceptor {

    @Override
    public RawResponse intercept(Chain chain) throws IOException {
        // Read per request rather than stored, so replacing the params in NetworkParamsHolder
        // affects the very next request.
        NetworkParams params = NetworkParamsHolder.getParams();

        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        ensureJsonContentType(request, builder);
        addHeaders(params, builder);

        String url = request.url();

        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        addQueryParams(params, uriBuilder);
        addDebugParam(params, uriBuilder);

        builder.url(uriBuilder.toString());
        return chain.proceed(builder.build());
    }

    private void addHeaders(NetworkParams params, Request.Builder builder) {
        // The token, trace ids and each location header are added only when present. A location
        // pair (31.2, 121.5) is sent as "31.2,121.5".
        String token2 = params.getToken();
        if (!TextUtils.isEmpty(token2)) {
            builder.addHeader(NetworkParams.tokenKey, token2);
        }

        Pair<Double, Double> location = params.getLocation();
        if (isValidLocation(location)) {
            String locationStr = location.first + "," + location.second;
            builder.addHeader(NetworkParams.locationKey, locationStr);
        }

        Pair<Double, Double> deliveryLocation = params.getDeliveryLocation();
        if (isValidLocation(deliveryLocation)) {
            String deliveryLocationStr =
                    deliveryLocation.first + "," + deliveryLocation.second;
            builder.addHeader(NetworkParams.deliveryLocationKey, deliveryLocationStr);
        }

        String traceIds = params.getTraceIds();
        if (!TextUtils.isEmpty(traceIds)) {
            builder.addHeader(NetworkParams.traceIdsKey, traceIds);
        }
    }

    private void addQueryParams(NetworkParams params, Uri.Builder builder) {
        // Uri.Builder appends rather than replaces, so a key already in the URL is sent twice.
        // Numeric ids go through String.valueOf, so an id of 0 is sent as "0".
        builder.appendQueryParameter(NetworkParams.uuidKey, params.getUuid());
        builder.appendQueryParameter(NetworkParams.xuuidKey, params.getXuuid());
        builder.appendQueryParameter(NetworkParams.utmMediumKey, params.getUtmMedium());
        builder.appendQueryParameter(NetworkParams.utmTermKey, params.getUtmTerm());
        builder.appendQueryParameter(NetworkParams.ciKey, String.valueOf(params.getCi()));
        builder.appendQueryParameter(NetworkParams.uciKey, String.valueOf(params.getUci()));
        builder.appendQueryParameter(NetworkParams.poiKey, String.valueOf(params.getPoi()));
        builder.appendQueryParameter(NetworkParams.tenantIdKey,
                String.valueOf(params.getTenantId()));
        // Called here once per request, so each request carries a fresh __reqTraceID.
        builder.appendQueryParameter(NetworkParams.reqTraceIdKey, params.createTraceId());
        builder.appendQueryParameter(NetworkParams.appTagKey, params.getAppTag());
        builder.appendQueryParameter(NetworkParams.userIdKey,
                String.valueOf(params.getUserId()));
    }

    private void addDebugParam(NetworkParams params, Uri.Builder builder) {
        // Adds debug=true only when enabled; when disabled nothing is sent.
        if (params.isDebug()) {
            builder.appendQueryParameter(NetworkParams.debugKey,
                    String.valueOf(params.isDebug()));
        }
    }

    // 经纬度都接近0时视为无效
    private boolean isValidLocation(Pair<Double, Double> location) {
        // Rejects a null pair, a null coordinate, or a point where both isZero checks with
        // tolerance 1e-15 are true. A pair like (0.0, 121.5) passes because only one value needs
        // to be nonzero.
        return location != null && location.first != null && location.second != null
                && (!NumberUtils.isZero(location.first, 1e-15) || !NumberUtils.isZero(location.second, 1e-15));
    }

    private void ensureJsonContentType(Request request, Request.Builder builder) {
        String method = request.method();
        // The header is added only when the AppDelegate package check passes, the method is POST
        // in any letter case and no Content-Type header is set. The body's own content type is not
        // examined.
        if(AppDelegate.isMeituanPackage() && method != null && TextUtils.equals(method.toUpperCase(),
                "POST") && TextUtils.isEmpty(request.header("Content-Type"))) {
            builder.addHeader("Content-Type", "application/json; charset=UTF-8");
        }
    }
}
