/*
 * Serves the faceRecognition api call by running a face confirmation through YodaConfirm on the
 * current activity and turning its outcomes into the callback's onSuccess, onCancel or onFail. In
 * a test build, requestCode "1", "2" or "3" is answered instead by a scripted reply on the main
 * thread after two seconds, and the real flow is skipped. Any other code, or any non-test build,
 * goes on to the real flow.
 */
package com.meituan.retail.tide.mmp.apimodule;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.interfaces.YodaResponseListener;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.mmp.base.CustomBaseModule;
import com.meituan.retail.tide.utils.BuildFlags;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRecognitionModule extends CustomBaseModule.YodaBaseModule {

    @Override
    protected void handle(String action, CustomBaseModule.YodaParams data, final IApiCallback callback) {
        switch (action) {
            case "faceRecognition":
                // A missing params object is treated as an empty requestCode, so neither the mock
                // check nor the real flow sees null.
                String requestCode = data == null ? "" : data.requestCode;
                // mockRecognition returns true only when it has queued a scripted reply, and this
                // return keeps the real flow from also answering.
                if (mockRecognition(requestCode, callback)) {
                    return;
                }
                startRecognition(requestCode, callback);
                break;
            default:
        }
    }

    /**
     * Returns false in non-test builds and for any code other than "1", "2" or "3". Otherwise it
     * posts one delayed reply to the main looper and returns true at once, before the reply runs:
     * "1" succeeds with responseCode "test", "2" fails with an invalid errMsg, and "3" cancels.
     */
    private boolean mockRecognition(String requestCode, final IApiCallback callback) {
        if (!BuildFlags.isTestEnv()) {
            return false;
        }
        Handler handler = new Handler(Looper.getMainLooper());
        if ("1".equals(requestCode)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("responseCode", "test");
                        json.put("errMsg", "faceRecognition:success");
                    } catch (JSONException e) {
                        // If a put throws, the partly filled object is still sent to the callback.
                        e.printStackTrace();
                    }
                    callback.onSuccess(json);
                }
            }, 2000L);
        } else if ("2".equals(requestCode)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("errMsg", "faceRecognition:invalid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(json);
                }
            }, 2000L);
        } else if ("3".equals(requestCode)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    callback.onCancel();
                }
            }, 2000L);
        } else {
            return false; // not mock
        }
        return true;
    }

    private void startRecognition(String requestCode, final IApiCallback callback) {
        // The confirm flow is hosted on the current activity as a FragmentActivity; with no
        // current activity the call fails with no payload.
        FragmentActivity activity = (FragmentActivity) TideApplication.getCurrentActivity();
        if (activity == null) {
            callback.onFail();
            return;
        }
        try {
            // The listener maps each outcome to the callback: a response becomes onSuccess
            // carrying the responseCode, a cancel becomes onCancel, and an error becomes onFail.
            com.meituan.android.yoda.YodaConfirm.create(activity, new YodaResponseListener() {
                @Override
                public void onYodaResponse(String requestCode, String responseCode) {
                    JSONObject json = new JSONObject();
                    try {
                        json.put("responseCode", responseCode);
                        json.put("errMsg", "faceRecognition:success");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onSuccess(json);
                }

                @Override
                public void onCancel(String requestCode) {
                    callback.onCancel();
                }

                @Override
                public void onError(String requestCode, com.meituan.android.yoda.retrofit.Error error) {
                    JSONObject json = new JSONObject();
                    try {
                        // The error's code, category, message and requestCode go into a nested err
                        // object, and errMsg appends error.toString() after the
                        // "faceRecognition:invalid, " prefix.
                        JSONObject errJson = new JSONObject();
                        errJson.put("code", error.code);
                        errJson.put("category", error.category);
                        errJson.put("message", error.message);
                        errJson.put("requestCode", error.requestCode);
                        json.put("err", errJson);
                        json.put("errMsg", "faceRecognition:invalid, " + error.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.onFail(json);
                }
            }).startConfirm(requestCode);
        } catch (Exception e) {
            // An exception while creating or starting the confirm flow is reported as a plain
            // onFail, the same as a missing activity.
            e.printStackTrace();
            callback.onFail();
        }
    }
}
