/*
 * Exposes tab management to JavaScript under the name "RETTabManager": tab keys are added to and
 * removed from MrnBridge, and back presses are passed on to a single native listener. The listener
 * is held through a static weak reference, set by native code. onBackPressed runs on the main
 * thread, calls the listener if it is still reachable, and resolves whether one was found.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.meituan.retail.android.common.scheduler.Schedulers;
import com.meituan.retail.c.android.mrn.MrnBridge;

import java.lang.ref.WeakReference;

public class TabManagerModule extends ReactContextBaseJavaModule {

    /**
     * Only one listener is kept; the weak reference does not keep it alive, and once it is
     * collected, back presses resolve false.
     */
    private static WeakReference<OnBackPressedListener> sOnBackPressedListenerRef;

    public TabManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETTabManager";
    }

    @ReactMethod
    public void subscribeNotification(String tabKey) {
        // The tab key is forwarded unchanged; this module keeps no record of which keys were
        // added.
        MrnBridge.addTab(tabKey);
    }

    @ReactMethod
    public void unsubscribeNotification(String tabKey) {
        MrnBridge.removeTab(tabKey);
    }

    public static void setOnBackPressedListener(OnBackPressedListener onBackPressedListener) {
        // Replaces any earlier listener; the caller must hold its own strong reference for the
        // listener to stay reachable.
        sOnBackPressedListenerRef = new WeakReference<>(onBackPressedListener);
    }

    @ReactMethod
    public void onBackPressed(final Promise promise) {
        // A zero delay moves the work onto the main thread before the listener is called.
        Schedulers.main().postDelayed(new Runnable() {
            @Override
            public void run() {
                OnBackPressedListener listener = sOnBackPressedListenerRef == null ? null : sOnBackPressedListenerRef.get();
                if (listener != null) {
                    listener.onBackPressed();
                }
                // Answers whether a native listener took the back press.
                promise.resolve(listener != null);
            }
        }, 0L);
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
