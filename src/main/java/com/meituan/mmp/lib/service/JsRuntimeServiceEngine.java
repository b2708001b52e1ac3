package com.meituan.mmp.lib.service;

import android.content.Context;
import android.webkit.ValueCallback;

import com.example.jsruntime.JsRuntime;

/**
 * The service engine on a standalone JS runtime (no WebView).
 */
public class JsRuntimeServiceEngine implements IServiceEngine {
    private JsRuntime runtime;

    @Override
    public synchronized void launch(Context context) {
        if (runtime == null) {
            runtime = new JsRuntime();
        }
    }

    @Override
    public synchronized void addJavascriptInterface(Object object, String name) {
        runtime.bind(name, object);
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        String result;
        synchronized (this) {
            result = runtime.evaluate(script);
        }
        if (callback != null) {
            callback.onReceiveValue(result);
        }
    }

    @Override
    public synchronized void release() {
        if (runtime != null) {
            runtime.release();
        }
    }

    public synchronized JsRuntime getRuntime() {
        return runtime;
    }
}
