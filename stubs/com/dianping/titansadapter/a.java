// Stand-in for the Titans adapter: the app's answers to the standard bridge methods (login, logout, getUserInfo,
// getCity, getLocation, getFingerprint, share, shareImage, shareMiniProgram). The web container hands its instance to
// JsHandlerFactory; each call of one of these methods runs the matching method below.
package com.dianping.titansadapter;

import android.content.Intent;

import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.JsHost;
import com.dianping.titans.js.JsResult;
import com.dianping.titans.js.jshandler.BaseJsHandler;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

public abstract class a {
    private static final List<String> METHODS = Arrays.asList("login", "logout", "getUserInfo", "getCity",
            "getLocation", "getFingerprint", "share", "shareImage", "shareMiniProgram");

    public abstract void a(JsHandler<com.dianping.titansmodel.f> callback);

    public abstract void a(com.dianping.titansmodel.apimodel.a model, JsHandler<Object> callback);

    public abstract void a(com.dianping.titansmodel.apimodel.e model, JsHandler<Object> callback);

    public abstract void a(com.dianping.titansmodel.apimodel.g model, JsHandler<Object> callback);

    public abstract void getLocation(JSONObject param, JsHandler<JsResult> callback);

    public abstract void b(JsHandler<com.dianping.titansmodel.c> callback);

    public abstract void c(JsHandler<com.dianping.titansmodel.h> callback);

    public abstract void a(com.dianping.titansmodel.apimodel.c model, JsHandler<com.dianping.titansmodel.d> callback);

    public abstract void d(JsHandler<com.dianping.titansmodel.f> callback);

    public abstract boolean a(int channel);

    public abstract void a(com.dianping.titansmodel.apimodel.f model, JsHandler<com.dianping.titansmodel.g> callback);

    public void b(JSONObject param, JsHandler<com.dianping.titansmodel.g> callback) {
    }

    public void a(int shareType, JSONObject param, JsHandler<JsResult> callback) {
    }

    /** The handler of one call of a standard method, or null for other methods. */
    public BaseJsHandler createCall(String method) {
        return METHODS.contains(method) ? new Call(this, method) : null;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static final class Call extends BaseJsHandler implements JsHandler {
        private final com.dianping.titansadapter.a adapter;
        private final String method;
        private JsHandler.a resultListener;
        private JsHandler.b destroyListener;

        Call(com.dianping.titansadapter.a adapter, String method) {
            this.adapter = adapter;
            this.method = method;
        }

        @Override
        public void exec() {
            JSONObject args = jsBean().d;
            switch (method) {
                case "login": adapter.a(this); break;
                case "logout": adapter.d(this); break;
                case "getUserInfo": adapter.c(this); break;
                case "getCity": adapter.b(this); break;
                case "getLocation": adapter.getLocation(args, this); break;
                case "getFingerprint": adapter.a(new com.dianping.titansmodel.apimodel.c(), this); break;
                case "share": adapter.a(new com.dianping.titansmodel.apimodel.f(args), this); break;
                case "shareImage": adapter.b(args, this); break;
                default: adapter.a(args.optInt("type"), args, this); break;
            }
        }

        @Override
        public void successCallback(Object result) {
            jsCallback(result instanceof JsResult ? ((JsResult) result).toJSONObject() : new JSONObject());
        }

        @Override
        public void failCallback(Object result) {
            JsResult r = result instanceof JsResult ? (JsResult) result : new JsResult();
            jsCallbackError(r.h, r.j);
        }

        @Override
        public JsHost getJsHost() {
            return jsHost();
        }

        @Override
        public void setOnActivityResultListener(JsHandler.a listener) {
            resultListener = listener;
        }

        @Override
        public void setOnDestroyListener(JsHandler.b listener) {
            destroyListener = listener;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (resultListener != null) {
                resultListener.a(requestCode, resultCode, data);
            }
        }

        @Override
        public void onDestroy() {
            if (destroyListener != null) {
                destroyListener.a();
            }
        }
    }
}
