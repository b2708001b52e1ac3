/*
 * Extends EhFragment and connects its page to load monitoring, a JS-bridge domain list and
 * optional lifecycle callbacks. onCreate merges the fragment arguments into the page, installs
 * console and page-status listeners, and adds WebConfigManager's white list to the bridge's
 * domains. It also fetches the callback that the later lifecycle methods forward to. Each page
 * load collects its log lines in one LogGroup builder; when the page finishes, the builder is
 * reported as a failure or a success and a fresh one is started.
 */
package com.meituan.retail.elephant.web;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.retail.android.monitor.Monitor;
import com.meituan.retail.android.monitor.beans.LogGroup;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.elephant.init.WebViewCallback;
import com.sankuai.ehcore.EhCore;
import com.sankuai.ehcore.EhFragment;
import com.sankuai.meituan.android.knb.listener.JsListener;
import com.sankuai.meituan.android.knb.listener.PageStatusListener;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

public class WebFragment extends EhFragment {
    /**
     * Taken once from WebConfigManager in onCreate. A null value means there is no callback, and
     * every forwarding method checks for that.
     */
    private WebViewCallback initCallback;
    /**
     * Accumulates log lines for the current page load. It is replaced after each onPageFinished,
     * so its logs never span two loads.
     */
    private LogGroup.LogGroupBuilder monitor = new LogGroup.LogGroupBuilder("knb", "webview");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils2.info("CommonWebFragment", "onCreate " + this);
        super.onCreate(savedInstanceState);
        // onRestore receives a page whose arguments, listeners and domains are already set,
        // because those steps come first.
        setupListeners();
        setupDomainWhitelist();
        initCallback = WebConfigManager.getInstance().getCallback();
        if (initCallback != null) {
            initCallback.onRestore(savedInstanceState, page);
        }
    }

    public void setupListeners() {
        // Fragment arguments, including the "url" built by CommonWebActivity, are merged into the
        // page before the listeners are attached.
        page.mergeArguments(getArguments());
        page.setJsListener(new JsListener() {

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                    // Only WARNING and ERROR console messages are kept. They are logged but do not
                    // mark the load as failed.
                    if (level == ConsoleMessage.MessageLevel.WARNING || level == ConsoleMessage.MessageLevel.ERROR) {
                        String msg = consoleMessage.message();
                        monitor.addLog(ConsoleMessage.class, "message: " + msg + " \n level: " + consoleMessage.messageLevel().name()
                                + ", line: " + consoleMessage.lineNumber());
                    }
                }
                return false;
            }

            @Override
            public boolean onShowFileChooser(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }
        });
        page.setStatusListener(new PageStatusListener() {

            // Set by either error callback and cleared at onPageFinished; it chooses between
            // report and reportSuccess for the load.
            private boolean hasError = false;

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }

            @Override
            public void onPageStarted(String url, Bitmap favicon) {
                EhCore.applyProgressColor(getActivity(), page);
                monitor.addLog("onPageStarted: " + url);
            }

            @Override
            public void onPageFinished(String url) {
                EhCore.autoShow(getActivity());
                monitor.addLog("onPageFinished: result = " + hasError);
                // For example, a load with one onReceivedError reports a failure, and the next
                // load starts clean with hasError false and a new builder.
                if (hasError) {
                    Monitor.report(monitor.build());
                } else {
                    Monitor.reportSuccess(monitor.build());
                }
                hasError = false;
                monitor = new LogGroup.LogGroupBuilder("knb", "webview");
            }

            @Override
            public void onReceivedError(int errorCode, String description, String failingUrl) {
                hasError = true;
                monitor.addLog("onReceivedError: " + description + ", errorCode: " + errorCode + ", failingUrl: " + failingUrl);
            }

            @Override
            public void onReceivedSslError(SslErrorHandler handler, SslError error) {
                // SSL errors count as failures too; a null error is logged with a fixed marker.
                hasError = true;
                if (error == null) {
                    monitor.addLog("onReceivedSslError: ssl_error_null");
                } else {
                    // The primary error is logged as its int code, giving for example
                    // "ssl_error_3".
                    monitor.addLog("onReceivedSslError: ssl_error_" + error.getPrimaryError() + ", url: " +
                            error.getUrl());
                }
            }
        });
    }

    public void setupDomainWhitelist() {
        addValidDomains();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (initCallback != null) {
            initCallback.onViewCreated(view, savedInstanceState, page);
        }
    }

    // Adds the configured hosts to the private domain set of the JS bridge.
    private void addValidDomains() {
        // An empty or null list returns early, so reflection is tried only when there is something
        // to add.
        List<String> hostWhiteList = WebConfigManager.getInstance().getWhiteList();
        if (CollectionUtils.isEmpty(hostWhiteList)) {
            return;
        }
        try {
            // VALID_DOMAINS is a static field read with get(null). Adding to it changes the domain
            // set for every page in the process, not just this fragment.
            Field field = JsHandlerFactory.class.getDeclaredField("VALID_DOMAINS");
            field.setAccessible(true);
            Set validDomains = (Set) field.get(null);
            validDomains.addAll(hostWhiteList);
        } catch (Exception e) {
            // Any failure, such as a missing field or a set that rejects addAll, is logged, and
            // the fragment continues without the extra domains.
            LogUtils2.error("throwable", "", e);
        }
    }

    @Override
    public void onBackPressed() {
        // The page handles back first; the callback is then notified through onPause.
        page.onBackPressed();
        if (initCallback != null) {
            initCallback.onPause(page);
        }
    }


    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (initCallback != null) {
            initCallback.onResume(page);
        }
    }

    @Override
    public void onDestroyView() {
        // Destroying the view notifies the callback through onPause, the same hook used on back
        // press.
        super.onDestroyView();
        if (initCallback != null) {
            initCallback.onPause(page);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils2.info("CommonWebFragment", "onDestroy " + this);
        // super.onDestroy runs before the callback's onDestroy, so the callback sees the page
        // after the base class has finished with it.
        super.onDestroy();
        if (initCallback != null) {
            initCallback.onDestroy(page);
        }
    }

}
