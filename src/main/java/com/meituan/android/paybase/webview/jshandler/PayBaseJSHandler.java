package com.meituan.android.paybase.webview.jshandler;

import com.dianping.titans.js.jshandler.BaseJsHandler;

/**
 * Base of the pay bridge methods: besides the bridge's answers, a pay error (code 1000, with a
 * message or a code of its own) and an error that carries only a message (code -1).
 */
public abstract class PayBaseJSHandler extends BaseJsHandler {
    public static final int PAY_ERROR_CODE = 1000;
    public static final int ERROR_CODE = -1;

    public void jsCallbackPayError() {
        jsCallbackPayError("");
    }

    public void jsCallbackPayError(String message) {
        jsCallbackError(PAY_ERROR_CODE, message);
    }

    public void jsCallbackPayError(int code) {
        jsCallbackError(code, "");
    }

    public void jsCallbackErrorMsg(String message) {
        jsCallbackError(ERROR_CODE, message);
    }
}
