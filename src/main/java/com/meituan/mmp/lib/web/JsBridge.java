/*
 * Exposes three methods to page JavaScript through WebView's @JavascriptInterface annotation, each
 * passing its arguments unchanged to the JsHandler2 given at construction.
 */
package com.meituan.mmp.lib.web;

import android.webkit.JavascriptInterface;

import com.meituan.mmp.lib.interfaces.JsHandler2;

public class JsBridge {

    /**
     * With a null handler, publish and import calls do nothing and invokeHandler returns null to
     * the script.
     */
    private JsHandler2 handler;

    public JsBridge(JsHandler2 handler) {
        this.handler = handler;
    }

    @JavascriptInterface
    public void publishHandler(String event, String jsonStr, String ports) {
        if (handler != null) {
            handler.publish(event, jsonStr, ports);
        }
    }

    @JavascriptInterface
    public String invokeHandler(String eventName, String jsonParamsStr, String callbackKey) {
        return handler != null ? handler.invoke(eventName, jsonParamsStr, callbackKey) : null;
    }

    @JavascriptInterface
    public void importScripts(String[] urls) {
        if (handler != null) {
            handler.importScripts(urls);
        }
    }
}
