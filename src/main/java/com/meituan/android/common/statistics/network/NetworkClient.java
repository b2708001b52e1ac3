package com.meituan.android.common.statistics.network;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.statistics.quickreport.NetworkResponse;
import com.meituan.android.common.unionid.oneid.network.StatisticsCallFactory;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.nio.charset.Charset;

/**
 * The SDK's blocking HTTP calls, on the statistics call factory; they run on StatisticsExecutor.
 */
public final class NetworkClient {

    /**
     * The body of a successful GET, or null.
     */
    public static String fetchString(String url) {
        return call(new Request.Builder().url(url).build());
    }

    /**
     * A GET answered by {code, success, data}; null when the call or the JSON fails.
     */
    public static NetworkResponse fetchResponse(String url) {
        String body = fetchString(url);
        if (body == null) {
            return null;
        }
        try {
            JsonObject json = new JsonParser().parse(body).getAsJsonObject();
            NetworkResponse response = new NetworkResponse();
            response.code = json.has("code") ? json.get("code").getAsInt() : -1;
            response.success = json.has("success") && json.get("success").getAsBoolean();
            response.data = json.get("data");
            return response;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * POSTs a JSON text; true when the server took it (2xx).
     */
    public static boolean postJson(String url, String json) {
        return call(new Request.Builder().url(url).method("POST")
                .body(RequestBodyBuilder.build(json.getBytes(Charset.forName("UTF-8")), "application/json; charset=utf-8"))
                .build()) != null;
    }

    private static String call(Request request) {
        try {
            RawResponse response = StatisticsCallFactory.getInstance().get(request).execute();
            if (response.code() / 100 != 2) {
                if (response.body() != null) {
                    response.body().close();
                }
                return null;
            }
            return response.body() != null ? response.body().string() : null;
        } catch (Exception e) {
            return null;
        }
    }
}
