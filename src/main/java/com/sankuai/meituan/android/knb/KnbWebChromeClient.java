package com.sankuai.meituan.android.knb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import com.dianping.titans.client.TitansWebChromeClient;
import com.dianping.titans.js.JsHost;
import com.sankuai.meituan.android.knb.client.WebChromeClientListener;

class KnbWebChromeClient extends TitansWebChromeClient {
    /**
     * Null when built with the one-argument constructor; each use checks for that.
     */
    private WebChromeClientListener callback;
    private WebView webView;

    KnbWebChromeClient(JsHost titans) {
        super(titans);
    }

    KnbWebChromeClient(JsHost titans, WebChromeClientListener callback) {
        this(titans);
        this.callback = callback;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (message.startsWith("js://_")) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
        return showPromptDialog(view, url, message, defaultValue, result);
    }

    private boolean showPromptDialog(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {

        // A prompt the listener handles is confirmed with no text; with a listener whose
        // onJsPrompt returns false, such as KnbFileChooserCallback, the dialog path is taken.
        if (delegatePrompt(view, url, message, defaultValue, result)) {
            result.confirm();
            return true;
        }

        // When the host is not activated no dialog is shown, and the result is cancelled.
        try {
            if (jsHost.isActivated()) {
                // The input starts filled with the page's default value; OK confirms with whatever
                // text it holds then.
                final EditText input = new EditText(view.getContext());
                input.setText(defaultValue);

                // Not cancelable, so the dialog ends only through OK or Cancel and the result is
                // answered either way.
                new AlertDialog.Builder(jsHost.getActivity())
                        .setTitle(R.string.dialog_title_tips)
                        .setMessage(message)
                        .setView(input)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(input.getText().toString());
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                result.cancel();
            }
        } catch (Throwable e) {
            // A failure while building or showing the dialog cancels the result, so the page is
            // not left waiting.
            result.cancel();
        }
        // True here means the WebView waits for confirm or cancel instead of showing its own
        // prompt.
        return true;
    }
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // Without a listener, false leaves the request to the WebView's default handling.
        if (callback != null) {
            return callback.onShowFileChooser(filePathCallback, fileChooserParams);
        }
        return false;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        if (callback != null) {
            // A listener returning true stops the message here; otherwise the base class still
            // receives it.
            if (callback.onConsoleMessage(consoleMessage)) {
                return true;
            }
        }
        return super.onConsoleMessage(consoleMessage);
    }

    protected boolean delegatePrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Protected so a subclass can change how prompts are delegated.
        return callback != null && callback.onJsPrompt(view, url, message, defaultValue, result);
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

}
