package com.sankuai.meituan.android.knb.client;

import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome events the KNB chrome client hands to its page.
 */
public interface WebChromeClientListener {
    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult result);
}
