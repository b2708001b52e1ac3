package com.meituan.android.mrn.engine;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.DefaultNativeModuleCallExceptionHandler;
import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.List;

/**
 * One React instance running one bundle: its context and native modules (of every package the app starts MRN
 * with), the exception policy of its module calls, and its state. A page uses it (USED) and gives it back
 * (finish: READY, then the waiting callbacks run); release ends it.
 */
public class MRNInstance {
    public interface MRNInstanceCallback {
        void onFinish();
    }

    public volatile MRNInstanceState state = MRNInstanceState.READY;
    public final MRNBundle bundle;
    private final ReactApplicationContext reactContext;
    private final NativeModuleRegistry nativeModules;
    private final List<MRNInstanceCallback> callbacks = new ArrayList<>();

    MRNInstance(Context context, MRNBundle bundle, List<ReactPackage> packages) {
        this.bundle = bundle;
        reactContext = new ReactApplicationContext(context);
        DefaultNativeModuleCallExceptionHandler handler = new DefaultNativeModuleCallExceptionHandler();
        handler.setBundleName(bundle.name);
        reactContext.setNativeModuleCallExceptionHandler(handler);
        nativeModules = new NativeModuleRegistry(reactContext, packages);
    }

    public ReactApplicationContext getReactContext() {
        return reactContext;
    }

    public NativeModuleRegistry getNativeModules() {
        return nativeModules;
    }

    public synchronized void addCallback(MRNInstanceCallback callback) {
        callbacks.add(callback);
    }

    /** A page shows this instance in activity. */
    public void use(Activity activity) {
        state = MRNInstanceState.USED;
        reactContext.onHostResume(activity);
    }

    /** The page is gone: the instance is free again and the callbacks waiting for that run once. */
    public void finish() {
        List<MRNInstanceCallback> waiting;
        synchronized (this) {
            if (state == MRNInstanceState.USED) {
                state = MRNInstanceState.READY;
            }
            waiting = new ArrayList<>(callbacks);
            callbacks.clear();
        }
        reactContext.onHostDestroy();
        for (MRNInstanceCallback callback : waiting) {
            callback.onFinish();
        }
    }

    public void release() {
        state = MRNInstanceState.RELEASED;
        MRNInstanceManager.getInstance().remove(this);
        reactContext.destroy();
    }
}
