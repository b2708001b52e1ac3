/*
 * Answers a web page's request for the login setup: the server environment name, a login type
 * fixed to "passport", and the current user token. exec first checks that a host and activity
 * exist, reporting -1 otherwise, then builds {"data":{"env","loginType","token"}} and calls back
 * once. getEnv derives the environment from the configured mall address, and a JSON failure turns
 * into an error callback with -1 instead.
 */
package com.meituan.retail.tide.knb.bridges;

import android.app.Activity;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.meituan.passport.UserCenter;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.c.android.utils.ServerUrls;

import org.json.JSONException;
import org.json.JSONObject;

public class GetLoginConfigJsHandler extends BaseJsHandler {
    public static final String JS_METHOD_NAME = "zhangyu.getLoginConfig";
    public static final String JS_METHOD_SIGN = "SPeYaOrvePuTq7hmb1x5NeCpk3A0ygDxgCXREpLHoYMlcut+wZ4qK2PnU61MXXBSDDRSh8nTmPQ3Kg9Xe5bYpg==";

    private static final int DEFAULT_ERROR_CODE = -1;
    private Logger2 mEasyLogger = Logger2.LoggerFactory.getLogger(GetLoginConfigJsHandler.class);

    @Override
    public void exec() {
        if (jsHost() == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "getLoginConfig js host is null");
            mEasyLogger.info("js host is null");
            return;
        }
        final Activity activity = jsHost().getActivity();
        if (activity == null) {
            jsCallbackError(DEFAULT_ERROR_CODE, "getLoginConfig activity is null");
            mEasyLogger.info("activity is null");
            return;
        }
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.put("env", getEnv());
            data.put("loginType", "passport");
            // The token is read from the user center bound to the host activity at the moment of
            // the call, so a page calling again after login sees the new token.
            data.put("token", UserCenter.getInstance(activity).getToken());
            jsonObject.put("data", data);
            jsCallback(jsonObject);
        } catch (JSONException e) {
            jsCallbackError(DEFAULT_ERROR_CODE, "onSuccess poi but json exception");
            mEasyLogger.info("getLoginConfig json exception=" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Returns "prod" on the main mall address, "staging" on the staging one and "test" otherwise.
     */
    private String getEnv() {
        // The checks run in order, so if both address tests were true, "prod" would be returned.
        if (ServerUrls.MallUrls.isMainUrl()) {
            return "prod";
        } else if (ServerUrls.MallUrls.isConsumerMallUrl()) {
            return "staging";
        } else {
            return "test";
        }
    }
}
