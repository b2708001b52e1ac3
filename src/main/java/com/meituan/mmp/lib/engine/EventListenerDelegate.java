/*
 * Forwards every EngineBridge call to an optional listener that is set later through setListener.
 * Until a listener is set, calls are not queued: each one is dropped and only logged through
 * TraceLog. onH5Error is the exception, since it is also reported through H5ErrorReporter using
 * the tracer given to the constructor. callService is never forwarded, even when a listener is
 * present.
 */
package com.meituan.mmp.lib.engine;

import android.support.annotation.NonNull;

import com.meituan.mmp.lib.api.ApiException;
import com.meituan.mmp.lib.interfaces.EngineBridge;
import com.meituan.mmp.lib.trace.LoadTracer;
import com.meituan.mmp.lib.trace.TraceLog;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 分发器
 */
public class EventListenerDelegate implements EngineBridge {
    /**
     * Null until setListener is called; every method checks it before forwarding.
     */
    EngineBridge listener;
    /**
     * Passed to H5ErrorReporter only.
     */
    LoadTracer traceRecorder;

    /**
     * The tracer is used only when onH5Error has no listener to forward to.
     */
    EventListenerDelegate(LoadTracer traceRecorder) {
        this.traceRecorder = traceRecorder;
    }

    /**
     * Returns this so it can be chained after construction. Passing null switches the delegate
     * back to log-only mode.
     */
    public EventListenerDelegate setListener(EngineBridge listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public void notifyReady() {
        if (listener != null) {
            listener.notifyReady();
        } else {
            TraceLog.log("EventListenerDelegate", "onServiceReady#EventListener is null.");
        }
    }

    @Override
    public void onPageFirstRender(String path, HashMap<String, Object> tags) {
        if (listener != null) {
            listener.onPageFirstRender(path, tags);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "onPageFirstRender#EventListener is null.", path);
        }
    }

    @Override
    public void sendBuffer(String eventName, String eventData, int[] pageIds) {
        if (listener != null) {
            listener.sendBuffer(eventName, eventData, pageIds);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "notifyPageSubscribeHandler#EventListener is null.", eventName);
        }
    }

    @Override
    public void publishEvent(String eventName, String eventData, int pageId) {
        if (listener != null) {
            listener.publishEvent(eventName, eventData, pageId);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "notifyServiceSubscribeHandler#EventListener is null.", eventName);
        }
    }

    @Override
    public void invokeApiWithId(String apiName, JSONObject apiParam, int callbackId) {
        if (listener != null) {
            listener.invokeApiWithId(apiName, apiParam, callbackId);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "notifyServiceSubscribeUIEventHandler#EventListener is null.", apiName, callbackId);
        }
    }

    @Override
    public void invokeApi(String apiName, @NonNull JSONObject apiParam) throws ApiException {
        if (listener != null) {
            listener.invokeApi(apiName, apiParam);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "onPageEvent#EventListener is null.", apiName);
        }
    }

    @Override
    public void onAppRoute(String openType, Integer openSeq, String path, int pageId, String initialRenderingCache) {
        if (listener != null) {
            listener.onAppRoute(openType, openSeq, path, pageId, initialRenderingCache);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "onAppRoute#EventListener is null.", openType, path, pageId);
        }
    }

    @Override
    public void onH5Error(String tag, String message) {
        if (listener != null) {
            listener.onH5Error(tag, message);
        } else {
            // The error is still reported against the engine's tracer, so H5 errors raised before
            // a listener exists are not lost. The last argument is passed as null here.
            H5ErrorReporter.report(this.traceRecorder, tag, message, null);
            TraceLog.log("EventListenerDelegate", "onH5Error#EventListener is null.");
        }
    }

    @Override
    public void invokeCallback(long id, String result) {
        if (listener != null) {
            listener.invokeCallback(id, result);
        } else {
            TraceLog.logWithArgs("EventListenerDelegate", "onH5Error#onPageFirstScreen is null.", id, result);
        }
    }

    @Override
    public void callService(String openType, String path, String frameId) {
        // no-op
    }
}
