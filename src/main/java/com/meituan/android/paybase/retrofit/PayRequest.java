package com.meituan.android.paybase.retrofit;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paybase.retrofit.interceptor.FormBodies;
import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.Body;
import com.sankuai.meituan.retrofit2.http.Header;
import com.sankuai.meituan.retrofit2.http.POST;
import com.sankuai.meituan.retrofit2.http.Url;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the pay server (the provider's base URL): a form of the given parameters plus the
 * user, app and device facts of every pay request. The answer is {"status": "success", "data": …}
 * or {"status": "fail", "error": {code, message, level, type}}; the callback gets the data or a
 * PayException (an IOException when there is no answer), on the main thread.
 */
public final class PayRequest {

    public interface PayCallback {
        void onSuccess(JsonObject data);

        void onFail(Exception e);
    }

    interface PayService {
        @POST("")
        Call<JsonObject> post(@Url String path, @Body RequestBody form, @Header("User-Agent") String userAgent);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private PayRequest() {
    }

    public static void post(String path, Map<String, String> params, final PayCallback callback) {
        MTPayProvider provider = AppConfig2.getInstance().getProvider();
        if (provider == null) {
            callback.onFail(new IllegalStateException("pay is not initialised"));
            return;
        }
        Map<String, String> form = new LinkedHashMap<>(params);
        form.putAll(commonParams(provider));
        PayService service = new Retrofit.Builder().baseUrl(provider.getPayBaseUrl())
                .addConverterFactory(GsonConverterFactory.create()).build().create(PayService.class);
        final boolean debug = AppConfig2.getInstance().isDebug();
        service.post(path, FormBodies.toFormBody(form), provider.getUserAgent()).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                JsonObject body = response.body();
                if (debug) {
                    Log.d("PayRequest", call.request().url() + " -> " + response.code() + " " + body);
                }
                deliver(callback, body, null);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                deliver(callback, null, t instanceof Exception ? (Exception) t : new Exception(t));
            }
        });
    }

    private static void deliver(final PayCallback callback, final JsonObject body, final Exception error) {
        MAIN.post(() -> {
            if (error != null) {
                callback.onFail(error);
            } else if (body != null && "success".equals(string(body, "status"))) {
                JsonElement data = body.get("data");
                callback.onSuccess(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject());
            } else if (body != null && body.has("error")) {
                callback.onFail(new PayException(body.get("error")));
            } else {
                callback.onFail(new java.io.IOException("bad pay answer: " + body));
            }
        });
    }

    private static Map<String, String> commonParams(MTPayProvider provider) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", provider.getUserToken());
        params.put("userid", provider.getUserId());
        params.put("fingerprint", provider.getFingerprint());
        params.put("uuid", provider.getUuid());
        params.put("deviceid", provider.getDeviceId());
        params.put("nb_app", provider.getAppKey());
        params.put("nb_osversion", provider.getOsVersion());
        params.put("nb_env", provider.getEnvironmentName());
        params.put("nb_resolution", provider.getScreenResolution());
        params.put("nb_screen", provider.getScreenSize() + "," + provider.getScreenWidth());
        params.put("nb_start_time", provider.getAppStartTime());
        Location location = provider.getLocation();
        if (location != null) {
            params.put("nb_location", location.getLatitude() + "_" + location.getLongitude());
        }
        return params;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
