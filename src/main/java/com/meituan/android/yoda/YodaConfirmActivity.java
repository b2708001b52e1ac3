package com.meituan.android.yoda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.meituan.android.yoda.bean.YodaResult;
import com.meituan.android.yoda.config.ErrorCodeConfig;
import com.meituan.android.yoda.data.CachedData;
import com.meituan.android.yoda.data.DataCache;
import com.meituan.android.yoda.fragment.FaceDetectionFragment;
import com.meituan.android.yoda.fragment.VoicePrintFragment;
import com.meituan.android.yoda.interfaces.RequestListener;
import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.android.yoda.retrofit.Error;
import com.meituan.android.yoda.retrofit.YodaRequest;
import com.meituan.android.yoda.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page of one verification request: asks the verify server how to verify it, shows the face or
 * voice verification, and tells the caller's listener the outcome, closing itself. Back cancels.
 * Permission answers go to its pages.
 */
public class YodaConfirmActivity extends AppCompatActivity {
    public static final String EXTRA_REQUEST_CODE = "request_code";
    private static final Map<String, YodaResponseListener> LISTENERS = new ConcurrentHashMap<>();

    private String requestCode;
    private YodaResponseListener listener;

    /** Opens the page of a request code; the listener hears its outcome. */
    public static void start(Activity from, String requestCode, YodaResponseListener listener, Bundle extras, int activityRequestCode) {
        LISTENERS.put(requestCode, listener);
        Intent intent = new Intent(from, YodaConfirmActivity.class).putExtra(EXTRA_REQUEST_CODE, requestCode);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (activityRequestCode >= 0) {
            from.startActivityForResult(intent, activityRequestCode);
        } else {
            from.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.init(this);
        setContentView(R.layout.yoda_confirm_activity);
        requestCode = getIntent().getStringExtra(EXTRA_REQUEST_CODE);
        listener = new Outcome(LISTENERS.get(requestCode));
        if (savedInstanceState != null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        CachedData cached = DataCache.get(requestCode);
        if (cached != null && cached.result != null && cached.result.data != null && cached.result.data.get("action") != null) {
            params.put("action", String.valueOf(cached.result.data.get("action")));
        }
        YodaRequest.post("/yoda/v1/info", requestCode, params, new RequestListener<YodaResult>() {
            @Override
            public void onSuccess(String code, YodaResult result) {
                show(result.data);
            }

            @Override
            public void onError(String code, Error error) {
                listener.onError(code, error);
            }
        });
    }

    private void show(Map<String, Object> info) {
        if (isFinishing()) {
            return;
        }
        Object type = info.get("type");
        Fragment page;
        if ("face".equals(type)) {
            page = FaceDetectionFragment.newInstance(requestCode);
        } else if ("voice".equals(type)) {
            page = VoicePrintFragment.newInstance(requestCode, info);
        } else {
            listener.onError(requestCode, new Error(ErrorCodeConfig.REQUEST_EXPIRED, "unsupported verification: " + type));
            return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.yoda_container, page).commitAllowingStateLoss();
    }

    /** The listener the verification pages report to. */
    public YodaResponseListener getResponseListener() {
        return listener;
    }

    @Override
    public void onBackPressed() {
        listener.onCancel(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(code, permissions, grantResults);
        forward(getSupportFragmentManager(), code, permissions, grantResults);
    }

    private static void forward(FragmentManager manager, int code, String[] permissions, int[] grantResults) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment.isAdded()) {
                fragment.onRequestPermissionsResult(code, permissions, grantResults);
                forward(fragment.getChildFragmentManager(), code, permissions, grantResults);
            }
        }
    }

    /** An outcome closes the page, then the caller hears it. */
    private final class Outcome implements YodaResponseListener {
        private final YodaResponseListener caller;

        Outcome(YodaResponseListener caller) {
            this.caller = caller;
        }

        private boolean close() {
            if (isFinishing()) {
                return false;
            }
            LISTENERS.remove(requestCode);
            finish();
            return caller != null;
        }

        @Override
        public void onYodaResponse(String code, String responseCode) {
            if (close()) {
                caller.onYodaResponse(code, responseCode);
            }
        }

        @Override
        public void onCancel(String code) {
            if (close()) {
                caller.onCancel(code);
            }
        }

        @Override
        public void onError(String code, Error error) {
            if (close()) {
                caller.onError(code, error);
            }
        }

        @Override
        public void onNext(String code, int reason, Bundle result) {
            if (caller != null) {
                caller.onNext(code, reason, result);
            }
        }

        @Override
        public void onFallback(String code, int reason, Bundle result) {
            if (caller != null) {
                caller.onFallback(code, reason, result);
            }
        }
    }
}
