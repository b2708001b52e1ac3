package com.meituan.android.common.statistics.network;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.android.common.statistics.quickreport.NetworkResponse;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The SDK's blocking HTTP calls; they run on StatisticsExecutor.
 */
public final class NetworkClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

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
            JsonElement data = json.get("data");
            response.data = data;
            return response;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * POSTs a JSON text; true when the server took it (2xx).
     */
    public static boolean postJson(String url, String json) {
        return call(new Request.Builder().url(url).post(RequestBody.create(JSON, json)).build()) != null;
    }

    private static String call(Request request) {
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
