package com.meituan.android.common.statistics.external;

import android.content.Context;

import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.StatisticsManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers a container's query for statistics data: "getTag" gives the channel's tags, "getEnv" the common info
 * events carry, each as {code, data}.
 */
public abstract class BaseNativeDataHandler {
    protected final Context context;

    protected BaseNativeDataHandler(Context context) {
        this.context = context;
    }

    protected abstract boolean isSupportedMethod(String methodName);

    protected abstract int successCode();

    protected abstract int errorCode();

    protected JSONObject buildResponse(String channelName, String methodName, JSONObject params) throws JSONException {
        JSONObject result = new JSONObject();
        if ("getTag".equals(methodName)) {
            result.put("data", StatisticsManager.getChannel(channelName).getTags());
        } else if ("getEnv".equals(methodName)) {
            result.put("data", new JSONObject(StatisticsCore.getInstance().getCommonInfo()));
        } else {
            result.put("code", errorCode());
            return result;
        }
        result.put("code", successCode());
        return result;
    }
}
