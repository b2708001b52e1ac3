// Stand-in for the Titans JS bridge SDK: base of the handlers JsHandlerFactory builds per call; answers go back into the page.
package com.dianping.titans.js.jshandler;

import android.content.Intent;

import com.dianping.titans.js.JsBean;
import com.dianping.titans.js.JsHost;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseJsHandler implements JsHandler {
    protected JsHost mJsHost;
    private JsBean bean;

    public void setup(JsHost host, JsBean bean) {
        this.mJsHost = host;
        this.bean = bean;
    }

    @Override
    public JsHost jsHost() {
        return mJsHost;
    }

    public JsBean jsBean() {
        return bean;
    }

    public void jsCallback() {
        jsCallback(new JSONObject());
    }

    public void jsCallback(JSONObject data) {
        try {
            data.put("status", "success");
        } catch (JSONException ignored) {
        }
        mJsHost.answer(this, data);
    }

    /** An answer given as JSON text. */
    public void jsCallback(String data) {
        try {
            jsCallback(new JSONObject(data));
        } catch (JSONException e) {
            jsCallbackError(-500, e.getMessage());
        }
    }

    public void jsCallbackError(int code, String message) {
        JSONObject data = new JSONObject();
        try {
            data.put("status", "fail").put("errCode", code).put("errMsg", message);
        } catch (JSONException ignored) {
        }
        mJsHost.answer(this, data);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
