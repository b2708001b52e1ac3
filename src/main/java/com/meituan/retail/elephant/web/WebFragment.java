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
import com.sankuai.meituan.android.knb.listener.n;
import com.sankuai.meituan.android.knb.listener.o;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;

public class WebFragment extends com.sankuai.ehcore.a {
    private WebViewCallback initCallback;
    private LogGroup.LogGroupBuilder monitor = new LogGroup.LogGroupBuilder("knb", "webview");

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtils2.info("CommonWebFragment", "onCreate " + this);
        super.onCreate(savedInstanceState);
        setupListeners();
        setupDomainWhitelist();
        initCallback = WebConfigManager.getInstance().getCallback();
        if (initCallback != null) {
            initCallback.onRestore(savedInstanceState, a_4);
        }
    }

    public void setupListeners() {
        a_4.c(getArguments());
        a_4.a(new n() {

            @Override
            public boolean a(ConsoleMessage consoleMessage) {
                if (consoleMessage != null) {
                    ConsoleMessage.MessageLevel level = consoleMessage.messageLevel();
                    if (level == ConsoleMessage.MessageLevel.WARNING || level == ConsoleMessage.MessageLevel.ERROR) {
                        String msg = consoleMessage.message();
                        monitor.addLog(ConsoleMessage.class, "message: " + msg + " \n level: " + consoleMessage.messageLevel().name()
                                + ", line: " + consoleMessage.lineNumber());
                    }
                }
                return false;
            }

            @Override
            public boolean a(ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                return false;
            }
        });
        a_4.a(new o() {

            private boolean hasError = false;

            @Override
            public boolean b(String url) {
                return false;
            }

            @Override
            public void a(String url, Bitmap favicon) {
                com.sankuai.ehcore.b.a(getActivity(), a_4);
                monitor.addLog("onPageStarted: " + url);
            }

            @Override
            public void a(String url) {
                com.sankuai.ehcore.b.a(getActivity());
                monitor.addLog("onPageFinished: result = " + hasError);
                if (hasError) {
                    Monitor.reportSuccess(monitor.build());
                } else {
                    Monitor.report(monitor.build());
                }
            }

            @Override
            public void a(int errorCode, String description, String failingUrl) {
                hasError = true;
                monitor.addLog("onReceivedError: " + description + ", errorCode: " + errorCode + ", failingUrl: " + failingUrl);
            }

            @Override
            public void a(SslErrorHandler handler, SslError error) {
                hasError = true;
                if (error == null) {
                    monitor.addLog("onReceivedSslError: ssl_error_null");
                } else {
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
            initCallback.onViewCreated(view, savedInstanceState, a_4);
        }
    }

    // Adds the configured hosts to the private domain set of the JS bridge.
    private void addValidDomains() {
        List<String> hostWhiteList = WebConfigManager.getInstance().getWhiteList();
        if (CollectionUtils.isEmpty(hostWhiteList)) {
            return;
        }
        try {
            Field field = JsHandlerFactory.class.getDeclaredField("VALID_DOMAINS");
            field.setAccessible(true);
            Set vd = (Set) field.get(null);
            vd.addAll(hostWhiteList);
        } catch (Exception e) {
            LogUtils2.error("throwable", "", e);
        }
    }

    @Override
    public void c() {
        a_4.f();
        if (initCallback != null) {
            initCallback.onPause(a_4);
        }
    }


    @Override
    public void a(String url) {
        super.a(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (initCallback != null) {
            initCallback.onResume(a_4);
        }
    }

    @Override
    public void onDestroy() {
        LogUtils2.info("CommonWebFragment", "onDestroy " + this);
        super.onDestroy();
        if (initCallback != null) {
            initCallback.onDestroy(a_4);
        }
    }

}
