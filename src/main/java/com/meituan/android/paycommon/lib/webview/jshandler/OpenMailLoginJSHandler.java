/*
 * Hands the opening of a mail login page to the MailLoginManager singleton, then turns that page's
 * activity result back into a JS callback. The handler stored by exec is needed later to build
 * that result.
 */
package com.meituan.android.paycommon.lib.webview.jshandler;

import android.app.Activity;
import android.content.Intent;

import com.meituan.android.paybase.webview.jshandler.PayBaseJSHandler;
import com.meituan.android.paycommon.lib.webview.specialcontainer.maillogin.MailLoginJsHandler;
import com.meituan.android.paycommon.lib.webview.specialcontainer.maillogin.MailLoginManager;

public class OpenMailLoginJSHandler extends PayBaseJSHandler {
    private static final boolean DEBUG = false;
    private MailLoginJsHandler mailLoginJsHandler;
    
    @Override
    public void exec() {
        mailLoginJsHandler = MailLoginManager.getInstance();
        mailLoginJsHandler.openMonitorPage(jsHost(), jsBean());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 402 is handled. A callback is sent only for RESULT_OK with data, after
        // exec has run; every other outcome sends nothing.
        if (requestCode == 402) {
            if (resultCode == Activity.RESULT_OK && data != null && mailLoginJsHandler != null) {
                jsCallback(mailLoginJsHandler.buildResult(data));
            }
        }
    }
}
