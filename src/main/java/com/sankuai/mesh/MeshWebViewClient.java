/*
 * Wraps another WebViewClient so that a failed page load can open a scheme through a registered
 * JsHost instead of reporting an error. On onReceivedError, the failing URL without its query is
 * looked up in the per-Context mapping table in MeshHostRegistry. If there is a hit and a live
 * JsHost exists for the same Context, the mapped scheme is opened; any miss passes the error to
 * the delegate. Page-finished events always go to the delegate.
 */
package com.sankuai.mesh;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dianping.titans.js.JsHost;
import com.sankuai.mesh.core.MeshHostRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * 加载失败时，若失败的URL在映射表中，则交给已注册的jsHost处理对应的scheme
 */
public class MeshWebViewClient extends WebViewClient {
    private WebViewClient delegate;
    /**
     * Held weakly so this client does not keep the Context alive; once it is collected, every
     * error falls through to the delegate.
     */
    private WeakReference<Context> contextRef;

    public MeshWebViewClient(WebViewClient delegate, Context context) {
        this.delegate = delegate;
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        if (!interceptUrl(failingUrl)) {
            delegate.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        delegate.onPageFinished(view, url);
    }

    /**
     * 按不带query的URL查找映射的scheme，找到且有jsHost时交给jsHost处理
     */
    private boolean interceptUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Context context = contextRef.get();
        if (context == null) {
            return false;
        }
        HashMap<String, String> possibleMappings = MeshHostRegistry.schemeMappings.get(context);
        if (possibleMappings == null) {
            return false;
        }
        int possibleIndex = url.indexOf("?");
        String subUrl = possibleIndex > 0 ? url.substring(0, possibleIndex) : url;
        String schemeHint = possibleMappings.get(subUrl);
        if (schemeHint == null) {
            return false;
        }
        JsHost jsHost = MeshHostRegistry.getJsHost(context);
        if (jsHost == null) {
            return false;
        }
        jsHost.openScheme(schemeHint);
        return true;
    }
}
