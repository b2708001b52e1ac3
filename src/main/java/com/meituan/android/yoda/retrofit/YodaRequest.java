package com.meituan.android.yoda.retrofit;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.paybase.retrofit.interceptor.FormBodies;
import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.interfaces.RequestListener;
import com.meituan.android.yoda.plugins.NetEnvHook;
import com.meituan.android.yoda.plugins.YodaPlugins;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to the verify server for one verification request (its request code): production, or
 * the test server when the app's net-env hook says 5. The answer is {"status": 1, "data": …} or
 * {"status": 0, "error": {code, message, category, requestCode}}; no answer is error 1210000. The
 * listener hears it on the main thread.
 */
public final class YodaRequest {
    static final String PRODUCTION = "https://verify.shop.example";
    static final String TEST = "https://verify.inf.dev.corp.example";

    interface VerifyService {
        @POST("")
        Call<JsonObject> post(@Url String path, @Body RequestBody form);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private YodaRequest() {
    }

    public static void post(String path, final String requestCode, Map<String, String> params,
            final RequestListener<YodaResult> listener) {
        Map<String, String> form = new HashMap<>(params);
        form.put("request_code", requestCode);
        NetEnvHook hook = YodaPlugins.getInstance().getNetEnvPlugin().get();
        String host = hook != null && hook.getNetEnv() == 5 ? TEST : PRODUCTION;
        VerifyService service = new Retrofit.Builder().baseUrl(host)
                .addConverterFactory(GsonConverterFactory.create()).build().create(VerifyService.class);
        service.post(path, FormBodies.toFormBody(form)).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                deliver(requestCode, response.body(), listener);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                deliver(requestCode, null, listener);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static void deliver(final String requestCode, final JsonObject body, final RequestListener<YodaResult> listener) {
        MAIN.post(() -> {
            if (body != null && body.has("status") && body.get("status").getAsInt() == 1) {
                YodaResult result = new YodaResult();
                result.status = 1;
                JsonElement data = body.get("data");
                result.data = data == null || !data.isJsonObject() ? new HashMap<String, Object>()
                        : new Gson().fromJson(data, Map.class);
                listener.onSuccess(requestCode, result);
            } else if (body != null && body.has("error")) {
                JsonObject json = body.getAsJsonObject("error");
                Error error = new Error(json.get("code").getAsInt(), string(json, "message"));
                error.category = string(json, "category");
                error.requestCode = string(json, "requestCode");
                listener.onError(requestCode, error);
            } else {
                listener.onError(requestCode, new Error(ErrorCodeConfig.NET_ERROR, "verify server unreachable"));
            }
        });
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
