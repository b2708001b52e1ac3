package com.meituan.mmp.lib.interfaces;

/**
 * What a JS context calls through its JsBridge.
 */
public interface JsHandler2 {
    /**
     * A message to other contexts: ports names the target page ids (from the service), or is
     * empty (from a page, to the service).
     */
    void publish(String event, String data, String ports);

    /**
     * An API call; a "...Sync" API answers here, others later under callbackKey.
     */
    String invoke(String event, String params, String callbackKey);

    void importScripts(String[] urls);
}
