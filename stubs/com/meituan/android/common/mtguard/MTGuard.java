// Stand-in for the MTGuard security SDK (outside code; native): no risk-control service here, so it keeps the app key
// and its user identification ("siua") is an opaque id made once per process. Its device-fingerprint part: the
// fingerprint data is the app's and the device's values, in plain JSON; the fingerprint id comes from the fingerprint
// server (POST /v3/sign, reached through server.Backend's setting) and is kept in "sec_dfp_settings" until it expires.
package com.meituan.android.common.mtguard;

import android.app.ActivityThread;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;
import com.meituan.android.common.dfingerprint.raptor.RaptorMonitorService;
import com.meituan.android.common.dfingerprint.raptor.RaptorUtil;
import com.meituan.android.common.dfingerprint.store.BaseSharedPref;
import com.meituan.android.common.unionid.oneid.util.AppUtil;

import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import server.Backend;

public final class MTGuard {
    private static final byte[] IDENTIFICATION = ("siua-" + UUID.randomUUID()).getBytes(Charset.forName("UTF-8"));
    private static String appKey;

    private MTGuard() {
    }

    public static void init(Context context, String key, String... assets) {
        appKey = key;
    }

    public static byte[] userIdentification() {
        return IDENTIFICATION.clone();
    }

    public static byte[] userIdentification(Context context) {
        return userIdentification();
    }

    private static final String DFP_URL = "https://dfp.example" + RaptorUtil.API_reportdfpidsync;
    private static final ExecutorService DFP_EXECUTOR = Executors.newSingleThreadExecutor();
    private static final OkHttpClient DFP_CLIENT = new OkHttpClient();

    private static BaseSharedPref dfpStore(Context context) {
        return new BaseSharedPref(context, "dfp") {
        };
    }

    /** The fingerprint data sign-in and pay send: the provider's values, the device's, and the id once there is one. */
    public static String deviceFingerprintData(DFPInfoProvider provider) {
        Context context = ActivityThread.currentApplication();
        JSONObject data = new JSONObject();
        try {
            data.put("uuid", provider.getUUID()).put("channel", provider.getChannel()).put("pushToken", provider.getPushToken())
                    .put("business", provider.business()).put("dpid", provider.dpid()).put("source", provider.source())
                    .put("magic", provider.getMagicNumber()).put("optional", provider.optional())
                    .put("app", appKey).put("brand", Build.BRAND).put("model", Build.MODEL).put("os", Build.VERSION.RELEASE);
            if (context != null) {
                data.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID))
                        .put("localId", AppUtil.getLocalId(context)).put("dfpId", dfpStore(context).readString("dfp_id"));
            }
        } catch (Exception ignored) {
        }
        return data.toString();
    }

    /** The kept id while it is valid, else a new one from the fingerprint server; answered on a background thread. */
    public static void deviceFingerprintID(final DFPInfoProvider provider, final DFPIdCallBack callback) {
        DFP_EXECUTOR.execute(() -> {
            Context context = ActivityThread.currentApplication();
            RaptorMonitorService.init(context, 0);
            BaseSharedPref store = dfpStore(context);
            String dfp = store.readString("dfp_id");
            long expire = store.readLong("dfp_expire");
            if (dfp != null && expire > System.currentTimeMillis()) {
                callback.onSuccess(dfp, expire, "cached");
                return;
            }
            long start = System.currentTimeMillis();
            Request request = new Request.Builder().url(Backend.route(DFP_URL))
                    .post(RequestBody.create(MediaType.parse("application/json"), deviceFingerprintData(provider))).build();
            try (Response response = DFP_CLIENT.newCall(request).execute()) {
                JSONObject answer = new JSONObject(response.body().string());
                RaptorUtil.raptorFakeAPI(RaptorUtil.API_KEY_fetchDfpId, System.currentTimeMillis() - start);
                if (answer.optInt("code", -1) != 0) {
                    callback.onFailed(answer.optInt("code", response.code()), answer.optString("msg"));
                    return;
                }
                dfp = answer.getJSONObject("data").getString("dfp");
                expire = answer.getJSONObject("data").getLong("expireTime");
                store.writeString("dfp_id", dfp);
                store.writeLong("dfp_expire", expire);
                callback.onSuccess(dfp, expire, "ok");
            } catch (Exception e) {
                callback.onFailed(-1, String.valueOf(e));
            }
        });
    }
}
