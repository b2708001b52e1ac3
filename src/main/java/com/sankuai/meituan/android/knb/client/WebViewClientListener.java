package com.sankuai.meituan.android.knb.client;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import java.util.Map;

/**
 * Web view client events the KNB page's client hands on, and the URL checks it asks for.
 */
public interface WebViewClientListener {
    boolean isValidUrl(String url);

    boolean isSafeScheme(String url);

    void onUri(Uri uri);

    void onLoadUrl(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);

    void onReceiveTitle(String title);

    boolean shouldOverride(String url);

    /**
     * A load progress in percent, or 8 (View.GONE) when loading has ended.
     */
    void onProgressOrCode(int progressOrCode);

    void onLoadWithHeaders(String url, Map<String, String> headers, boolean isShowLoading);

    void onPageStartedWithIcon(String url, Bitmap favIcon);

    void onPageLoadedUrl(String url);

    void onReceivedError(int errorCode, String description, String failingUrl);

    void onReceivedSslError(SslErrorHandler handler, SslError error);

    void onPageCommit(WebView view, String url, boolean isRefresh);
}
