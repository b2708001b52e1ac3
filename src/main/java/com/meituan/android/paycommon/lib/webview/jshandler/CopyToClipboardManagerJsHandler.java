/*
 * Copies the text field of the JS call's data to the system clipboard and reports success, or
 * reports a pay error when the host has no context.
 */
package com.meituan.android.paycommon.lib.webview.jshandler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;

import org.json.JSONObject;

public class CopyToClipboardManagerJsHandler extends PayBaseJSHandler {

    @Override
    public void exec() {
        if (jsHost().getContext() != null) {
            JSONObject data = jsBean().d;
            String text = data.optString("text");
            ClipboardManager clipboard = (ClipboardManager) jsHost().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // optString yields an empty string for a missing key, and the same text serves as both
            // the clip label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboard.setPrimaryClip(clip);
            jsCallback();
        } else {
            jsCallbackPayError();
        }
    }
}
