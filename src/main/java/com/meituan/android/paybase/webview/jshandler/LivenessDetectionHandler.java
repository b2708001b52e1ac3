package com.meituan.android.paybase.webview.jshandler;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LivenessDetectionHandler extends BaseJsHandler {

    /**
     * Request code used to start the detection screen; onActivityResult ignores results carrying
     * any other code.
     */
    private final int START_ACTIVITY_LIVENESS_DETECTION = 100;
    /**
     * The one error code sent with every failure callback from this handler.
     */
    private final int ERROR_CODE = 11;

    private final String RESULT_FAIL = "fail";
    private final String RESULT_CANCEL = "cancel";
    private final String RESULT_SUCC = "success";

    private final String RESULT_DATA = "data";
    private final String RESULT = "result";
    private final String RESULT_STATUS = "status";
    private final String FACE_ID = "faceID";
    private final String ERROR_MSG = "errorMsg";
    private final String ACTIVITY_ERROR = "activity为空";
    private final String DATA_ERROR = "data为空";

    @Override
    public void exec() {
        Activity activity = jsHost().getActivity();
        // Without an activity there is nothing to launch from, so the page gets an error at once.
        if (activity == null)
            resultFail(ERROR_CODE, ACTIVITY_ERROR);
        else {
            Uri livenessDetectionUri = Uri.parse("meituanpayment://liveness/detection").buildUpon()
                    .appendQueryParameter("bizSource", jsBean().d.optString("bizSource"))
                    .appendQueryParameter("customerID", jsBean().d.optString("customerID")).build();

            final  Intent intent = new Intent(Intent.ACTION_VIEW, livenessDetectionUri);
            // The intent can only resolve to activities inside this app; if none matches, the
            // ActivityNotFoundException below becomes an error callback.
            intent.setPackage(activity.getPackageName());
            try {
                activity.startActivityForResult(intent, START_ACTIVITY_LIVENESS_DETECTION);
            }catch (ActivityNotFoundException e){
                resultFail(ERROR_CODE, e.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests of the same activity pass through untouched.
        if(requestCode == START_ACTIVITY_LIVENESS_DETECTION) {
            if(resultCode == Activity.RESULT_OK) {
                if(data != null){
                    String result = data.getStringExtra(RESULT);
                    // isEmpty covers both a missing extra (getStringExtra returns null) and an
                    // empty string, and both take the "data为空" error path.
                    if(!TextUtils.isEmpty(result)){
                        try {
                            JSONObject resultJson = new JSONObject(result);
                            String status = resultJson.optString(RESULT_STATUS);
                            String faceID = resultJson.optString(FACE_ID);
                            // Status is compared ignoring case, so "SUCCESS" and "Success" also
                            // count as success.
                            if(RESULT_SUCC.equalsIgnoreCase(status))
                                resultSucc(faceID);
                            else if(RESULT_FAIL.equalsIgnoreCase(status)){
                                String errorMsg = resultJson.optString(ERROR_MSG);
                                resultFail(ERROR_CODE, errorMsg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON in the extra is reported with the parser's own
                            // message.
                            resultFail(ERROR_CODE, e.getMessage());
                        }
                    } else
                        resultFail(ERROR_CODE, DATA_ERROR);
                } else
                    resultFail(ERROR_CODE, DATA_ERROR);
            } else if(resultCode == Activity.RESULT_CANCELED) {
                // A cancel reaches the page as a normal callback whose status is "cancel", not as
                // an error.
                resultCancel();
            }
        }
    }

    private void resultCancel(){
        JSONObject result = new JSONObject();
        try {
            result.put(RESULT_STATUS,RESULT_CANCEL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsCallback(result);
    }

    private void resultSucc(String faceId){
        jsCallback(getData(faceId));
    }

    private void resultFail(int errorCode, String errorMsg){
        jsCallbackError(errorCode, errorMsg);
    }

    /**
     * The inner object is stored as a string, so the page gets nested JSON text. With faceId "abc"
     * this returns {"data":"{\"faceID\":\"abc\"}"}. With an empty faceId it returns {"data":"{}"}.
     */
    private String getData(String faceId){
        JSONObject data = new JSONObject();
        JSONObject result = new JSONObject();
        try {
            if (!TextUtils.isEmpty(faceId))
                data.put(FACE_ID, faceId);
            result.put(RESULT_DATA,data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }
}
