package com.meituan.mmp.lib.api.report;

import com.meituan.mmp.lib.api.ApiBase;
import com.meituan.mmp.lib.api.Empty;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.ResultData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The engine's own analytics APIs, through the host's logger; a host with a statistics SDK
 * registers its own under the same names. reportAnalytics (ModuleA) logs an event with the tags
 * set so far, setLxTag (ModuleB) sets a tag's data, getLxEnvironment (ModuleC) answers the
 * host's identity and the tags.
 */
public class ReportModule {
    private static final Map<String, Object> tags = new HashMap<>();

    public static class Params implements ResultData {
        public String eventName;
        public JSONObject data;
    }

    public static class ModuleA extends ApiBase<Params, Empty> {
        @Override
        protected void handle(String apiName, Params param, IApiCallback callback) {
            Map<String, Object> data = toMap(param.data);
            synchronized (tags) {
                data.putAll(tags);
            }
            MMPEnvHelper.getLogger().log(param.eventName, null, data);
            callback.onSuccess(null);
        }
    }

    public static class ModuleB extends ApiBase<Params, Empty> {
        @Override
        protected void handle(String apiName, Params param, IApiCallback callback) {
            synchronized (tags) {
                tags.put(param.eventName, toMap(param.data));
            }
            callback.onSuccess(null);
        }
    }

    public static class ModuleC extends ApiBase<Empty, Empty> {
        @Override
        protected void handle(String apiName, Empty param, IApiCallback callback) {
            IEnvInfo env = MMPEnvHelper.getEnvInfo();
            try {
                JSONObject result = new JSONObject().put("uuid", env.getUUID()).put("userId", env.getUserID())
                        .put("channel", env.getChannel()).put("appName", env.getAppName());
                synchronized (tags) {
                    result.put("tags", new JSONObject(tags));
                }
                callback.onSuccess(result);
            } catch (JSONException e) {
                callback.onFail(codeJson(-1, e.getMessage()));
            }
        }
    }

    public static Map<String, Object> toMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json != null ? json.keys() : null; keys != null && keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.opt(key));
        }
        return map;
    }
}
