package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.sdk.android.report.trace.TraceProxy;
import com.meituan.retail.sdk.android.report.trace.TraceStack;

/**
 * Lets JS pages join, leave and query the native trace stack.
 */
@SuppressWarnings("unused")
public class PageTraceModule extends ReactContextBaseJavaModule {
    // TraceModel mode 目前只有 二种模式，一种是 普通标准的，一个是单例的
    private static final int MODE_STANDARD = 0;
    private static final int MODE_SINGLE_TASK = 1;

    public PageTraceModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETPageTrace";

    }

    @ReactMethod
    public void add(String traceId, int traceMode, String parentId) {
        // An empty traceId is dropped silently, with no entry created.
        if (TextUtils.isEmpty(traceId)) return;


        int val = MODE_STANDARD;
        switch (traceMode) {
            case MODE_STANDARD:
                val = MODE_STANDARD;
                break;
            case MODE_SINGLE_TASK:
                val = MODE_SINGLE_TASK;
                break;
            // Any unknown mode falls back to MODE_STANDARD.
            default:
                break;
        }

        TraceProxy pp = new TraceProxy(val, true, traceId);
        // The proxy is not kept here, so later calls find it again by traceId through TraceStack.
        pp.attachToTargetPage();
    }

    @ReactMethod
    public void remove(String traceId) {
        // remove and update do nothing when traceId is not on the stack.
        TraceProxy pp = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (pp != null) {
            pp.removeSelf();
        }
    }

    @ReactMethod
    public void update(String traceId, String parentTraceId) {
        TraceProxy pp = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (pp != null) {
            pp.refreshTraceId();
        }
    }

    @ReactMethod
    public void get(String traceId, final Promise promise) {
        TraceProxy pp = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (pp != null) {
            String r = pp.getTraceId();
            // A trace without an id resolves as "", so JS always receives a string. A missing
            // trace rejects instead.
            if (r == null) r = "";
            promise.resolve(r);
        } else {
            promise.reject(new Throwable("can not find page!"));
        }
    }

    @ReactMethod
    public void getAll(final Promise promise) {
        try {
            promise.resolve(TraceStack.getInstance().getTracePath());
        } catch (Throwable t) {
            promise.reject(t);
        }
    }
}
