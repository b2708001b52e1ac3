/*
 * Lets React Native pages register, look up, refresh and remove page traces kept in the shared
 * TraceStack. add builds a TraceProxy and attaches it to the target page. The other methods find
 * the proxy by trace id in TraceStack and act on it; when no trace with that id is on the stack
 * they do nothing, except get, which rejects.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.sdk.android.report.trace.TraceProxy;
import com.meituan.retail.sdk.android.report.trace.TraceStack;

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
        if (TextUtils.isEmpty(traceId)) return;


        // Any traceMode other than 0 or 1 falls back to standard mode, so 5 is treated as
        // MODE_STANDARD.
        int mode = MODE_STANDARD;
        switch (traceMode) {
            case MODE_STANDARD:
                mode = MODE_STANDARD;
                break;
            case MODE_SINGLE_TASK:
                mode = MODE_SINGLE_TASK;
                break;
            default:
                break;
        }

        TraceProxy proxy = new TraceProxy(mode, true, traceId);
        proxy.attachToTargetPage();
    }

    @ReactMethod
    public void remove(String traceId) {
        TraceProxy proxy = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (proxy != null) {
            proxy.removeSelf();
        }
    }

    @ReactMethod
    public void update(String traceId, String parentTraceId) {
        TraceProxy proxy = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (proxy != null) {
            proxy.refreshTraceId();
        }
    }

    @ReactMethod
    public void get(String traceId, final Promise promise) {
        // A found proxy whose trace id is null resolves an empty string, so JavaScript gets a
        // string whenever the page exists.
        TraceProxy proxy = (TraceProxy) TraceStack.getInstance().findTrace(traceId);
        if (proxy != null) {
            String id = proxy.getTraceId();
            if (id == null) id = "";
            promise.resolve(id);
        } else {
            promise.reject(new Throwable("can not find page!"));
        }
    }

    @ReactMethod
    public void getAll(final Promise promise) {
        try {
            // Anything thrown while building the trace path becomes a rejection rather than
            // propagating out of the bridge method.
            promise.resolve(TraceStack.getInstance().getTracePath());
        } catch (Throwable t) {
            promise.reject(t);
        }
    }
}
