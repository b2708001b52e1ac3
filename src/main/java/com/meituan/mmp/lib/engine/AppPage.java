package com.meituan.mmp.lib.engine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.interfaces.JsHandler2;
import com.meituan.mmp.lib.update.MMPAppProp;
import com.meituan.mmp.lib.update.MMPPackageInfo;
import com.meituan.mmp.lib.utils.FileUtils;
import com.meituan.mmp.lib.utils.JsonUtils;
import com.meituan.mmp.lib.utils.MapBuilder;
import com.meituan.mmp.lib.web.JsBridge;
import com.meituan.mmp.lib.web.WebCallback;
import com.meituan.mmp.main.MMPEnvHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One page's renderer: a WebView showing the framework's page frame and the page's files, with a
 * JsBridge ("MMPBridge") for the page's JS. A page's JS can't run on this host, so this class
 * also does the part of the page framework that reports back: once it shows a page it reports the
 * route, then its first render, as the framework's page script would.
 */
public class AppPage {
    static final String PAGE_FRAME = "page-frame.html";
    static final String PAGE_SCRIPT = "app-view.js";
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final int id = nextId.getAndIncrement();
    private final Context context;
    private final AppConfig appConfig;
    private final WebView webView;
    private WebCallback webCallback;
    private EngineBridge bridge;
    private String pagePath;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public AppPage(Context context, AppConfig appConfig) {
        this.context = context;
        this.appConfig = appConfig;
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + MMPEnvHelper.getUserAgentSuffix());
        webView.addJavascriptInterface(new JsBridge(pageHandler), PackageLoader.BRIDGE_NAME);
    }

    public AppPage setWebCallback(WebCallback webCallback) {
        this.webCallback = webCallback;
        return this;
    }

    public int getId() {
        return id;
    }

    public WebView getView() {
        return webView;
    }

    public String getPagePath() {
        return pagePath;
    }

    /**
     * Loads the framework's page frame.
     */
    public void load(ScriptResultCallback callback) {
        MMPAppProp prop = appConfig.getAppProp();
        File frame = prop != null && prop.mmpSdk != null ? new File(prop.mmpSdk.getSourceDir(context), PAGE_FRAME) : null;
        if (frame == null || !frame.isFile()) {
            fail(callback, new FileNotFoundException("no page frame for " + appConfig.getAppId()));
            return;
        }
        webView.loadUrl(Uri.fromFile(frame).toString());
        callback.onReceiveValue(null);
    }

    /**
     * Loads a package's page script into the frame ahead of its pages.
     */
    public void preload(MMPPackageInfo info, ScriptResultCallback callback) {
        File script = new File(info.getSourceDir(context), PAGE_SCRIPT);
        try {
            if (script.isFile()) {
                webView.evaluateJavascript(FileUtils.readText(script), null);
            }
        } catch (IOException e) {
            fail(callback, e);
            return;
        }
        callback.onReceiveValue(null);
    }

    /**
     * Shows a page of the app and reports it as opened with this open type, then rendered.
     */
    public void openPage(final String path, final String openType, final EngineBridge bridge) {
        this.bridge = bridge;
        this.pagePath = path;
        MMPAppProp prop = appConfig.getAppProp();
        MMPPackageInfo sub = prop.getSubPackageByPath(context, path);
        MMPPackageInfo pkg = sub != null ? sub : prop.mainPackage;
        webView.loadUrl(Uri.fromFile(new File(pkg.getSourceDir(context), AppConfig.toPagePath(path) + ".html")).toString());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bridge.onAppRoute(openType, null, path, id, null);
                bridge.onPageFirstRender(path, new HashMap<>(MapBuilder.of("page.path", AppConfig.toPagePath(path), "pageId", id)));
            }
        });
    }

    /**
     * Delivers an event from the service to this page.
     */
    public void subscribeHandler(String event, String data) {
        webView.evaluateJavascript(String.format("PageJSBridge.subscribeHandler(%s, %s, %d)", JSONObject.quote(event), data, id), null);
    }

    public void detach(Context context) {
        webView.onPause();
    }

    public void destroy() {
        webView.destroy();
    }

    private void fail(ScriptResultCallback callback, Exception e) {
        if (webCallback != null) {
            webCallback.onError(e);
        }
        callback.onError(e);
    }

    private void answer(String callbackKey, String result) {
        webView.evaluateJavascript(String.format("PageJSBridge.invokeCallbackHandler(%s, %s)", JSONObject.quote(callbackKey), result), null);
    }

    private final JsHandler2 pageHandler = new JsHandler2() {
        @Override
        public void publish(String event, String data, String ports) {
            if (bridge != null) {
                bridge.publishEvent(event, data, id);
            }
        }

        @Override
        public String invoke(final String event, final String params, final String callbackKey) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    JSONObject result = new JSONObject();
                    try {
                        if (bridge == null) {
                            throw new ApiException("page not shown");
                        }
                        bridge.invokeApi(event, JsonUtils.parseJson(params));
                        result.put("errMsg", event + ":ok");
                    } catch (ApiException | JSONException e) {
                        try {
                            result.put("errMsg", event + ":fail " + e.getMessage());
                        } catch (JSONException ignore) {
                        }
                    }
                    answer(callbackKey, result.toString());
                }
            });
            return null;
        }

        @Override
        public void importScripts(final String[] urls) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (String url : urls) {
                        try {
                            webView.evaluateJavascript(FileUtils.readText(new File(appConfig.getAppProp().mainPackage.getSourceDir(context), AppConfig.toPagePath(url))), null);
                        } catch (IOException e) {
                            if (webCallback != null) {
                                webCallback.onError(e);
                            }
                        }
                    }
                }
            });
        }
    };
}
