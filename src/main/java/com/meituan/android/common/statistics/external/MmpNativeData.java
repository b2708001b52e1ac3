/*
 * Answers a JSON request that names a method in "mn" and a callback in "cn". Each call builds a
 * new handler that checks the request and then hands off to the base class's buildResponse. A
 * missing request or an empty method name gives a result holding only code 400, and an unsupported
 * method name gives only code 404. An empty callback name is replaced by the statistics core's
 * default channel.
 */
package com.meituan.android.common.statistics.external;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.utils.LogUtil;

import org.json.JSONObject;

public class MmpNativeData {
    /**
     * No handler state survives between calls, because a fresh handler is built for every request.
     */
    public static JSONObject handle(Context context, JSONObject jsonObject) {
        return new MmpNativeDataHandler(context).handle(jsonObject);
    }

    private static class MmpNativeDataHandler extends BaseNativeDataHandler {
        MmpNativeDataHandler(Context context) {
            super(context);
        }

        public JSONObject handle(JSONObject jsonObject) {
            try {
                if (jsonObject == null) {
                    JSONObject result = new JSONObject();
                    result.put("code", 400);
                    return result;
                }
                String methodName = jsonObject.optString("mn", "");
                // The ternary tells the two failures apart: an empty "mn" gives 400, while a
                // present but unknown name such as "getFoo" gives 404.
                if (TextUtils.isEmpty(methodName) || !isSupportedMethod(methodName)) {
                    JSONObject result = new JSONObject();
                    result.put("code", TextUtils.isEmpty(methodName) ? 400 : 404);
                    return result;
                }
                String callbackName = jsonObject.optString("cn", "");
                // optString with a "" fallback makes an absent "cn" and an empty "cn" behave the
                // same, so both get the default channel.
                if (TextUtils.isEmpty(callbackName)) {
                    callbackName = StatisticsCore.getInstance().getDefaultChannel();
                }
                return buildResponse(callbackName, methodName, null);
            } catch (Exception e) {
                LogUtil.e("statistics", "MmpNativeDataHandler - parse: " + e.getMessage(), e);
            }
            // This line is reached only after an exception was caught and logged, so the caller
            // gets null instead of a JSON error code.
            return null;
        }

        @Override
        protected boolean isSupportedMethod(String methodName) {
            // Exactly two method names are accepted, and the comparison is case-sensitive.
            return !TextUtils.isEmpty(methodName) && (
                    "getTag".equals(methodName) ||
                            "getEnv".equals(methodName)
            );
        }

        @Override
        protected int successCode() {
            return 200;
        }

        @Override
        protected int errorCode() {
            return 400;
        }
    }
}
