package com.sankuai.meituan.android.knb;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dianping.titans.js.JsHost;
import com.dianping.titans.ui.PageDelegate;
import com.dianping.titans.ui.TitansUi;
import com.dianping.titans.utils.TitansConfigUtils;
import com.dianping.titans.widget.TitleBarView;
import com.dianping.titansadapter.UserAgentUtil;
import com.sankuai.meituan.android.knb.bean.KnbConfig;
import com.sankuai.meituan.android.knb.client.WebViewClientListener;
import com.sankuai.meituan.android.knb.debug.MainDebugDialog;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.android.knb.listener.LoadListener;
import com.sankuai.meituan.android.knb.listener.PageCallback;
import com.sankuai.meituan.android.knb.listener.PageListener;
import com.sankuai.meituan.android.knb.listener.StatusListener;
import com.sankuai.meituan.android.knb.listener.UrlListener;
import com.sankuai.meituan.android.knb.util.BabelReporter;
import com.sankuai.meituan.android.knb.util.DebugJsManager;
import com.sankuai.meituan.android.knb.util.FileChooserUtils;
import com.sankuai.meituan.android.knb.util.WebViewInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A web page of the container: its web view with the JS bridge host, the title bar and loading view, the
 * file chooser, and the lifecycle the hosting activity or fragment forwards. The page's URL is the
 * argument under {@link #urlParamKey}; "notitlebar=1" in it hides the title bar.
 */
public class KnbPage {
    String logTag;
    String urlParamKey = "url";
    Bundle arguments;
    boolean initialFlag = true;
    boolean loadingHidden;
    View loadingView;
    WebView webView;
    View.OnClickListener retryClickListener;
    PageListener titleListener;
    StatusListener pageLoadListener;
    JsListener fileChooserListener;

    private final Context context;
    private final List<UrlListener> urlListeners = new ArrayList<>();
    private final KnbConfig.Builder timing = new KnbConfig.Builder();
    private LoadListener loadListener;
    private PageCallback pageCallback;
    private PageDelegate pageDelegate;
    private ActivityHost host;
    private JsHost jsHost;
    private TitleBarView titleBar;
    private ValueCallback<Uri[]> filePathCallback;
    private WebChromeClient.FileChooserParams fileChooserParams;
    private boolean resumed;
    private boolean visible = true;

    KnbPage(Context context) {
        this.context = context;
    }

    /**
     * Type 1 is a page that shows its load progress in the loading view.
     */
    static KnbPage create(Context context, int type) {
        return type == 1 ? new ProgressKnbPage(context) : new KnbPage(context);
    }

    void setPageCallback(PageCallback callback) {
        this.pageCallback = callback;
    }

    void setArguments(Bundle args) {
        this.arguments = args;
    }

    void onCreate() {
        timing.markStart();
    }

    View onCreateView(LayoutInflater inflater, ViewGroup container) {
        long start = SystemClock.elapsedRealtime();
        timing.setWebViewInitialed(KnbConfig.sInitialized.get());
        WebViewInitializer.init(context);
        webView = new WebView(context);
        jsHost = new JsHost(context, webView);
        jsHost.setUiConfig(KNBDebugSettings.getUiConfig());
        TitansConfigUtils.setConfigBuilder(jsHost, timing);
        timing.setWebviewPrepare(SystemClock.elapsedRealtime() - start);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        KNBDebugSettings.InfoProvider info = KNBDebugSettings.getInfoProvider();
        String agent = settings.getUserAgentString() + " KNB/1.0"
                + (info != null && !TextUtils.isEmpty(info.getUserAgent()) ? " " + info.getUserAgent() : "");
        settings.setUserAgentString(agent);
        UserAgentUtil.setUserAgent(agent);
        webView.setWebChromeClient(new KnbWebChromeClient(jsHost, new KnbFileChooserCallback(this)));
        webView.setWebViewClient(new Client(new KnbWebViewCallback(this)));
        webView.addJavascriptInterface(new TitansJsInterface(jsHost), "TitansReport");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        String url = getUrl();
        if (!"1".equals(url == null ? null : Uri.parse(url).getQueryParameter("notitlebar"))) {
            titleBar = new TitleBarView(context, new TitansDrawableResolver(jsHost), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            String color = arguments != null ? arguments.getString("progresscolor") : null;
            if (!TextUtils.isEmpty(color)) {
                titleBar.setProgressColor(Color.parseColor(color));
            }
            root.addView(titleBar);
        }
        FrameLayout frame = new FrameLayout(context);
        frame.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(loadingHidden ? View.GONE : View.VISIBLE);
        frame.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(frame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        timing.setNativeLayout(SystemClock.elapsedRealtime() - start);
        if (pageCallback != null) {
            pageCallback.onViewCreated(root);
        }
        loadUrl(url);
        return root;
    }

    String getUrl() {
        return arguments != null ? arguments.getString(urlParamKey) : null;
    }

    /**
     * Loads a URL in the page; a path alone is taken on the container's default host.
     */
    void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String host = KNBConfigStore.getDefaultHost();
        loadUrlWithHeaders(url.startsWith("/") && !TextUtils.isEmpty(host) ? host + url : url, null, true);
    }

    void loadUrlWithHeaders(String url, Map<String, String> headers, boolean isShowLoading) {
        if (webView == null) {
            return;
        }
        if (isShowLoading && !loadingHidden && loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        onLoadUrl(url);
        webView.loadUrl(url, headers != null ? headers : new HashMap<String, String>());
    }

    void evaluateJavascript(String script) {
        if (webView != null) {
            webView.evaluateJavascript(script.startsWith("javascript:") ? script.substring(11) : script, null);
        }
    }

    /**
     * Opens a URL of another scheme outside the page.
     */
    void handleUri(Uri uri) {
        try {
            jsHost.openScheme(uri.toString());
        } catch (Exception ignored) {
        }
    }

    void onLoadUrl(String url) {
        if (KNBDebugSettings.getLogger() != null) {
            KNBDebugSettings.getLogger().info("knb load " + url);
        }
        if (loadListener != null) {
            loadListener.onLoadUrl(url);
        }
    }

    void onPageStarted(String url) {
        for (UrlListener listener : new ArrayList<>(urlListeners)) {
            listener.onUrlChanged(url);
        }
    }

    void onPageFinished(String url) {
        timing.endPagePreprocess();
        BabelReporter.reportEvent(System.currentTimeMillis(), "page_finish", Collections.<String, Object>singletonMap("url", url), null);
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (titleBar != null) {
            titleBar.setLoadingVisible(false);
            titleBar.setTitle(webView.getTitle());
        }
        DebugJsManager debug = DebugJsManager.getInstance();
        if (debug.getVConsoleEnabled()) {
            debug.injectVConsole(jsHost);
        }
        if (debug.getDebugEnabled()) {
            debug.injectDebugScripts(jsHost);
        }
        debug.injectProxyScript(jsHost);
    }

    void showProgress() {
        if (titleBar != null) {
            titleBar.setLoadingVisible(true);
        }
    }

    /**
     * Goes back in the page's history, or closes the activity at its first page.
     */
    void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * The debug panel of this page: its URL, refresh, and hide (which closes the panel).
     */
    void showDebugDialog() {
        MainDebugDialog dialog = new MainDebugDialog(getActivity());
        dialog.setUrl(webView.getUrl());
        dialog.setRefreshListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });
        dialog.show();
    }

    TitansUi getTitansUi() {
        return titleBar;
    }

    WebView getWebView() {
        return webView;
    }

    JsHost getJsHost() {
        return jsHost;
    }

    public Activity getActivity() {
        if (host != null) {
            return host.getActivity();
        }
        Context c = context;
        while (c instanceof ContextWrapper && !(c instanceof Activity)) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? (Activity) c : null;
    }

    void setHost(ActivityHost host) {
        this.host = host;
    }

    void setPageDelegate(PageDelegate delegate) {
        this.pageDelegate = delegate;
    }

    void setUserVisibleHint(boolean visibleToUser) {
        visible = visibleToUser;
        activate();
    }

    void setPageListener(PageListener listener) {
        titleListener = listener;
    }

    void setStatusListener(StatusListener listener) {
        pageLoadListener = listener;
    }

    void setLoadListener(LoadListener listener) {
        loadListener = listener;
    }

    void setJsListener(JsListener listener) {
        fileChooserListener = listener;
    }

    void addUrlListener(UrlListener listener) {
        urlListeners.add(listener);
    }

    void removeUrlListener(UrlListener listener) {
        urlListeners.remove(listener);
    }

    boolean onConsoleMessage(ConsoleMessage message) {
        return fileChooserListener != null && fileChooserListener.onConsoleMessage(message);
    }

    void setFilePathCallback(ValueCallback<Uri[]> callback) {
        filePathCallback = callback;
    }

    void setFileChooserParams(WebChromeClient.FileChooserParams params) {
        fileChooserParams = params;
    }

    WebChromeClient.FileChooserParams getFileChooserParams() {
        return fileChooserParams;
    }

    /**
     * Hands the chosen files (or null when none) to the page's pending file input.
     */
    public void onFileChosen(Uri[] files) {
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(files);
            filePathCallback = null;
        }
    }

    void onStart() {
    }

    void onResume() {
        resumed = true;
        activate();
        if (webView != null) {
            webView.onResume();
        }
    }

    void onPause() {
        resumed = false;
        activate();
        if (webView != null) {
            webView.onPause();
        }
    }

    void onStop() {
    }

    void onSaveInstanceState(Bundle out) {
        if (webView != null && out != null) {
            webView.saveState(out);
        }
    }

    void onRestoreInstanceState(Bundle saved) {
        if (webView != null && saved != null) {
            webView.restoreState(saved);
        }
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FileChooserUtils.REQUEST_FILE_CHOOSER) {
            Uri chosen = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
            onFileChosen(chosen != null ? new Uri[]{chosen} : null);
        } else if (jsHost != null) {
            jsHost.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Answers the file chooser's permission request: 200 storage, 201 storage and camera.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 200 && requestCode != 201 || filePathCallback == null) {
            return;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onFileChosen(null);
                return;
            }
        }
        if (requestCode == 201) {
            FileChooserUtils.openFileChooserWithCamera(this, fileChooserParams);
        } else {
            FileChooserUtils.openFileChooser(this, fileChooserParams);
        }
    }

    void onDestroyView() {
        release();
    }

    void onDestroy() {
        release();
    }

    private void release() {
        if (jsHost != null) {
            jsHost.onDestroy();
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    private void activate() {
        if (jsHost != null) {
            jsHost.setActivated(resumed && visible);
        }
    }

    /**
     * Hands the web view's events to the page's callback: navigations to white hosts stay in the page,
     * other web URLs and listed schemes open outside it, anything else is dropped.
     */
    private static final class Client extends WebViewClient {
        private final WebViewClientListener listener;

        Client(WebViewClientListener listener) {
            this.listener = listener;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (listener.shouldOverride(url)) {
                return true;
            }
            Uri uri = Uri.parse(url);
            if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
                if (listener.isValidUrl(url)) {
                    listener.onLoadUrl(url);
                    return false;
                }
                listener.onUri(uri);
            } else if (listener.isSafeScheme(url)) {
                listener.onUri(uri);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            listener.onPageStarted(url);
            listener.onPageStartedWithIcon(url, favicon);
            listener.onProgressOrCode(0);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            listener.onPageCommit(view, url, false);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            listener.onPageFinished(url);
            listener.onPageLoadedUrl(url);
            listener.onReceiveTitle(view.getTitle());
            listener.onProgressOrCode(8);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            listener.onReceivedError(errorCode, description, failingUrl);
            listener.onProgressOrCode(8);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            listener.onReceivedSslError(handler, error);
        }
    }
}
