/*
 * Contract between the native side and the script engine. It covers readiness, delivering callback
 * results by id, page route and first-render notices, event and buffer publishing, API invocation
 * and H5 error reports.
 */
package com.meituan.mmp.lib.interfaces;

import android.support.annotation.NonNull;

import com.meituan.mmp.lib.api.ApiException;

import java.util.HashMap;

import org.json.JSONObject;

public interface EngineBridge {
    void notifyReady();

    void invokeCallback(long id, String result);

    void onAppRoute(String openType, Integer openSeq,
                    String path, int pageId,
                    String initialRenderingCache);

    void publishEvent(String event, String data, int id);

    void callService(String openType, String path, String frameId);

    void sendBuffer(String event, String data, int[] pageIds);

    void onPageFirstRender(String path, HashMap<String, Object> tags);

    /**
     * Reports a problem by throwing ApiException, while invokeApiWithId carries an invoke id and
     * declares no checked exception.
     */
    void invokeApi(String event, @NonNull JSONObject jsonParam) throws ApiException;

    void invokeApiWithId(String event, JSONObject jsonParam, int invokeId);

    void onH5Error(String tag, String message);
}
