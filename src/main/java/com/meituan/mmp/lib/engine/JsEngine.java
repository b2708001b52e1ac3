package com.meituan.mmp.lib.engine;

import android.webkit.ValueCallback;

/**
 * The service's JS context as the host screen sees it.
 */
public interface JsEngine {
    void evaluateJavascript(String script, ValueCallback<String> callback);

    /**
     * Delivers an event to the service, from the page of this id (0: the app).
     */
    void publishEvent(String event, String data, int pageId);

    void setItem(String key, String value);
}
