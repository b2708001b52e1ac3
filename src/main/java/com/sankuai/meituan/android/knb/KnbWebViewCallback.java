/*
 * Routes WebView client events to the KnbPage it was built for. URL checks go to KNBDebugSettings,
 * load and page events go to the page's own methods, and page-load events also reach the page's
 * optional pageLoadListener. Pages that are ProgressKnbPage instances additionally get start and
 * stop loading notices and progress updates; for other pages those steps do nothing.
 */
package com.sankuai.meituan.android.knb;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.sankuai.meituan.android.knb.client.WebViewClientListener;
import com.sankuai.meituan.android.knb.listener.PageCommitListener;

import java.util.Map;

public final class KnbWebViewCallback implements WebViewClientListener {

    private final KnbPage host;

    public KnbWebViewCallback(KnbPage page) {
        this.host = page;
    }

    @Override
    public boolean isValidUrl(String url) {
        return KNBDebugSettings.isValidUrl(url);
    }

    @Override
    public boolean isSafeScheme(String url) {
        return KNBDebugSettings.isSafeScheme(url);
    }

    @Override
    public void onUri(Uri uri) {
        host.handleUri(uri);
    }

    @Override
    public void onLoadUrl(String url) {
        host.onLoadUrl(url);
    }

    @Override
    public void onPageStarted(String url) {
        host.onPageStarted(url);
    }

    @Override
    public void onPageFinished(String url) {
        host.onPageFinished(url);
    }

    @Override
    public void onReceiveTitle(String title) {
        if (host.titleListener != null) {
            host.titleListener.onReceivedTitle(title);
        }
    }

    @Override
    public boolean shouldOverride(String url) {
        // Without a listener, false is returned and the URL is not overridden here.
        if (host.pageLoadListener != null) {
            return host.pageLoadListener.shouldOverrideUrlLoading(url);
        }
        return false;
    }

    @Override
    public void onProgressOrCode(int progressOrCode) {
        // Only ProgressKnbPage hosts react; the value 8 hides the progress and any other value
        // shows it.
        if (host instanceof ProgressKnbPage) {
            if (8 == progressOrCode) {
                ((ProgressKnbPage) host).hideProgress();
            } else {
                host.showProgress();
            }
        }
    }

    @Override
    public void onLoadWithHeaders(String url, Map<String, String> headers, boolean isShowLoading) {
        host.loadUrlWithHeaders(url, headers, isShowLoading);
    }

    @Override
    public void onPageStartedWithIcon(String url, Bitmap favIcon) {
        // The loading notice is sent before the listener runs, so the page's loading state has
        // already changed when the listener sees the event.
        notifyStartLoading();
        if (host.pageLoadListener != null) {
            host.pageLoadListener.onPageStarted(url, favIcon);
        }
    }

    @Override
    public void onPageLoadedUrl(String url) {
        // Finish, error and SSL error each end the loading.
        notifyStopLoading();
        if (host.pageLoadListener != null) {
            host.pageLoadListener.onPageFinished(url);
        }
    }

    @Override
    public void onReceivedError(int errorCode, String description, String failingUrl) {
        // The same stop notice as a finished page, so an error also ends the loading state.
        notifyStopLoading();
        if (host.pageLoadListener != null) {
            host.pageLoadListener.onReceivedError(errorCode, description, failingUrl);
        }

    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, SslError error) {
        // The handler is passed to the listener untouched, so the choice to proceed or cancel
        // rests with the listener.
        notifyStopLoading();
        if (host.pageLoadListener != null) {
            host.pageLoadListener.onReceivedSslError(handler, error);
        }

    }

    private void notifyStartLoading() {
        // Other page types get no loading notice.
        if (host instanceof ProgressKnbPage) {
            ((ProgressKnbPage) host).onStartLoading();
        }
    }

    private void notifyStopLoading() {
        if (host instanceof ProgressKnbPage) {
            ((ProgressKnbPage) host).onStopLoading();
        }
    }

    @Override
    public void onPageCommit(WebView view, String url, boolean isRefresh) {
        // Forwarded only when the listener also implements PageCommitListener; the instanceof test
        // would also reject a null listener on its own.
        if (host.pageLoadListener != null && host.pageLoadListener instanceof PageCommitListener) {
            ((PageCommitListener) host.pageLoadListener).onPageCommit(view, url, isRefresh);
        }
    }

}
