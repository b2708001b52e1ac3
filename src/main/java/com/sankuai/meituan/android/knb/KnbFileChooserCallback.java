/*
 * Handles a web page's request to pick files for a KnbPage. The page's own chooser listener gets
 * the first chance; otherwise the storage permission, plus the camera when the chooser asks for
 * it, is checked and then either requested or the chooser is opened. Console messages are passed
 * on to the page, and JavaScript prompts are left unhandled.
 */
package com.sankuai.meituan.android.knb;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.client.WebChromeClientListener;
import com.sankuai.meituan.android.knb.util.FileChooserUtils;

public final class KnbFileChooserCallback implements WebChromeClientListener {
    private final KnbPage host;

    public KnbFileChooserCallback(@NonNull KnbPage page) {
        this.host = page;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(final ValueCallback<Uri[]> filePathCallback, final WebChromeClient.FileChooserParams fileChooserParams) {

        // A listener returning true owns the callback; returning false falls through to the
        // built-in chooser.
        if (host.fileChooserListener != null) {
            if (host.fileChooserListener.onShowFileChooser(filePathCallback, fileChooserParams)) {
                return true;
            }
        }

        Activity activity = host.getActivity();
        // With no live activity, false tells the WebView this callback will not be answered here.
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // Stored on the page before any permission request, since that request is answered
        // asynchronously.
        host.setFilePathCallback(filePathCallback);
        host.setFileChooserParams(fileChooserParams);

        boolean isShowCamera = false;

        // The camera is offered only when the config switch is off, its default, and the params
        // ask for it.
        if (!KNBConfigStore.getBoolean("switch_revert_file_chooser_logic", false) && FileChooserUtils.needsCamera(host.getFileChooserParams())) {
            isShowCamera = true;
        }

        String[] permissions;
        if (isShowCamera) {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        }

        if (!FileChooserUtils.hasPermissions(activity, permissions)) {
            // The request code marks which permission set was asked for: 201 with the camera, 200
            // without.
            int requestCode;
            if (isShowCamera) {
                requestCode = 201;
            } else {
                requestCode = 200;
            }

            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            if (isShowCamera) {
                FileChooserUtils.openFileChooserWithCamera(host, fileChooserParams);
            } else {
                FileChooserUtils.openFileChooser(host, fileChooserParams);
            }
        }

        // True on every path past the activity check, so the WebView waits for the stored callback
        // to be answered.
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return host.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
        // Always false, so no prompt is claimed here and the caller falls back to its own
        // handling.
        return false;
    }
}
