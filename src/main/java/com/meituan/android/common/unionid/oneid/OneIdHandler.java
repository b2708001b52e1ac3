package com.meituan.android.common.unionid.oneid;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.meituan.android.common.unionid.oneid.cache.IOneIdCallback;
import com.meituan.android.common.unionid.oneid.network.StatisticsApiRetrofit;
import com.meituan.android.common.unionid.oneid.util.AppUtil;
import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.Callback;
import com.sankuai.meituan.retrofit2.RequestBody;
import com.sankuai.meituan.retrofit2.RequestBodyBuilder;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * The ids the union-id server gives this install: asked for once (POST "oneid"), kept, and brought up to date
 * (PUT "oneid/{id}") when the last answer is more than a day old. The one id is per install, the union id per device.
 */
public class OneIdHandler {
    static final String PREFS = "oneid";
    static final String KEY_ONE_ID = "one_id";
    public static final String KEY_UNION_ID = "union_id";
    private static final String KEY_SYNC_TIME = "sync_time";
    private static volatile OneIdHandler instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final List<IOneIdCallback> waiting = new ArrayList<>();
    private boolean requesting;

    private OneIdHandler(Context context) {
        this.context = context.getApplicationContext();
        preferences = getPreferences(this.context);
    }

    public static OneIdHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (OneIdHandler.class) {
                if (instance == null) {
                    instance = new OneIdHandler(context);
                }
            }
        }
        return instance;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Asks the server when there is no id yet or the kept one is overdue.
     */
    public void init() {
        if (preferences.getString(KEY_ONE_ID, null) == null || AppUtil.checkOverdue(preferences.getLong(KEY_SYNC_TIME, 0L))) {
            request();
        }
    }

    /**
     * The kept id at once; else the answer of the request that fetches it.
     */
    public void getOneId(IOneIdCallback callback) {
        String oneId = preferences.getString(KEY_ONE_ID, null);
        if (oneId != null) {
            callback.call(oneId);
            return;
        }
        synchronized (this) {
            waiting.add(callback);
        }
        request();
    }

    private synchronized void request() {
        if (requesting) {
            return;
        }
        requesting = true;
        String oneId = preferences.getString(KEY_ONE_ID, null);
        String body = "{}";
        try {
            body = new JSONObject().put("localId", AppUtil.getLocalId(context))
                    .put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                    .put("packageName", context.getPackageName()).toString();
        } catch (Exception ignored) {
        }
        String pms = context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED ? "1" : "0";
        StatisticsApiRetrofit api = StatisticsApiRetrofit.getInstance();
        RequestBody requestBody = RequestBodyBuilder.build(body.getBytes(Charset.forName("UTF-8")),
                "application/json; charset=utf-8");
        Call<ResponseBody> call = oneId == null ? api.postData("oneid", requestBody, pms, "1")
                : api.putData("oneid/" + oneId, requestBody, pms, "1");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    JSONObject data = new JSONObject(response.body().string()).getJSONObject("data");
                    preferences.edit().putString(KEY_ONE_ID, data.getString("oneId"))
                            .putString(KEY_UNION_ID, data.optString("unionId", null))
                            .putLong(KEY_SYNC_TIME, System.currentTimeMillis()).commit();
                } catch (Exception ignored) {
                }
                finish();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                finish();
            }
        });
    }

    private void finish() {
        List<IOneIdCallback> callbacks;
        synchronized (this) {
            requesting = false;
            callbacks = new ArrayList<>(waiting);
            waiting.clear();
        }
        String oneId = preferences.getString(KEY_ONE_ID, null);
        for (IOneIdCallback callback : callbacks) {
            callback.call(oneId);
        }
    }
}
