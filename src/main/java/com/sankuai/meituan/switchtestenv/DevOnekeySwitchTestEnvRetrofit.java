package com.sankuai.meituan.switchtestenv;

import android.os.Handler;
import android.os.Looper;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.converter.gson.GsonConverterFactory;
import com.sankuai.meituan.retrofit2.http.GET;
import com.sankuai.meituan.retrofit2.http.Query;

import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The test-environment service: the list of environments (kept in configData) and each environment's module
 * mappings. Answers come on the main thread, as parsed JSON (numbers as Double).
 */
class DevOnekeySwitchTestEnvRetrofit {
    static final String BASE_URL = "https://onekey.example/switchtestenv/";

    /** The last environment list: {"data": {"coreEnv": [...], "commonEnv": [...]}}. */
    static volatile Map configData;

    interface ConfigCallback {
        void onConfigLoaded(Map root);
    }

    interface EnvCallback {
        void onEnvLoaded(Map root, int envId);

        void onEnvFailed(int envId);
    }

    private interface Service {
        @GET("config")
        Call<Map> config();

        @GET("env")
        Call<Map> env(@Query("envId") int envId);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static volatile Service service;

    private static Service service() {
        if (service == null) {
            service = new Retrofit.Builder().baseUrl(BASE_URL)
                    .callFactory(OkHttp3CallFactory.create(new OkHttpClient()))
                    .addConverterFactory(GsonConverterFactory.create()).build().create(Service.class);
        }
        return service;
    }

    /**
     * The callback runs only when the list came (a failed fetch leaves the previous list).
     */
    static void fetchConfig(final ConfigCallback callback) {
        service().config().enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, final Response<Map> response) {
                if (response.isSuccessful() && response.body() != null) {
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            configData = response.body();
                            callback.onConfigLoaded(configData);
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
            }
        });
    }

    static void fetchEnv(final int envId, final EnvCallback callback) {
        service().env(envId).enqueue(new Callback<Map>() {
            @Override
            public void onResponse(Call<Map> call, final Response<Map> response) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful() && response.body() != null) {
                            callback.onEnvLoaded(response.body(), envId);
                        } else {
                            callback.onEnvFailed(envId);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Map> call, Throwable t) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onEnvFailed(envId);
                    }
                });
            }
        });
    }
}
