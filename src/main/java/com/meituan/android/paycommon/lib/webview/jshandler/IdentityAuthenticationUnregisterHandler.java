/*
 * Sets the host activity's result to RESULT_OK with an int extra named result, read from the JS
 * data and 0 when absent. No JS callback is sent, and nothing happens when there is no activity.
 */
package com.meituan.android.paycommon.lib.webview.jshandler;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

public class IdentityAuthenticationUnregisterHandler extends PayBaseJSHandler {
    @Override
    public void exec() {
        if (jsHost().getActivity() != null) {
            int result = jsBean().d.optInt("result");
            Intent intent = new Intent();
            intent.putExtra("result", result);
            jsHost().getActivity().setResult(Activity.RESULT_OK, intent);
        }
    }
}
