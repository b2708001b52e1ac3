// Stand-in for the Titans JS bridge SDK: the chrome client that takes bridge calls ("js://_…" prompts) from the page.
package com.dianping.titans.client;

import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.js.JsHost;

public class TitansWebChromeClient extends WebChromeClient {
    protected final JsHost jsHost;

    public TitansWebChromeClient(JsHost jsHost) {
        this.jsHost = jsHost;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message != null && message.startsWith("js://_")) {
            result.confirm(jsHost.handle(message));
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }
}
