package com.meituan.mmp.lib.api;

import android.content.Context;

import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.utils.PathUtils;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * An API implementation as the ApiHandler of an engine holds it: it knows its app and can send
 * events to the service.
 */
public abstract class AbsApi {
    ApiHandler handler;

    void attachHandler(ApiHandler handler) {
        this.handler = handler;
    }

    public abstract void invoke(String apiName, JSONObject params, IApiCallback callback);

    public Context getContext() {
        return MMPEnvHelper.getContext();
    }

    public AppConfig getAppConfig() {
        return handler != null ? handler.getAppConfig() : null;
    }

    public String getAppId() {
        AppConfig config = getAppConfig();
        return config != null ? config.getAppId() : null;
    }

    /**
     * Whether the app is one of the host's own, which the server says by marking it exempt.
     */
    public boolean isInnerApp() {
        AppConfig config = getAppConfig();
        return config != null && config.isAuthExempt();
    }

    /**
     * Where the app's temporary files go; files named "tmp_..." there are cleaned up once the app
     * is closed.
     */
    public File getTempDir() {
        return PathUtils.getAppDir(getContext(), getAppId());
    }

    /**
     * Sends an event to the service (viewId 0: to the app).
     */
    public void sendEvent(String event, String data, int viewId) {
        if (handler != null) {
            handler.publishEvent(event, data, viewId);
        }
    }

    public void publishEvent(String event, String data, int viewId) {
        sendEvent(event, data, viewId);
    }

    /**
     * A failure body: {"errCode": code, "errMsg": msg}.
     */
    public JSONObject codeJson(int code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", code);
            json.put("errMsg", msg);
        } catch (JSONException ignore) {
        }
        return json;
    }

    /**
     * Called when the engine goes away.
     */
    public void release() {
    }

    public void onDestroy() {
    }
}
