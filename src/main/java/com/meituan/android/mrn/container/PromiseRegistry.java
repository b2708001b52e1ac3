package com.meituan.android.mrn.container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * JS promises waiting for the result of a page their activity opened: the next result that activity gets settles
 * its promise with {requestCode, resultCode, data (the result's extras as strings)}.
 */
public final class PromiseRegistry {
    private static final Map<Activity, Promise> promises = new WeakHashMap<>();

    public static synchronized void register(Activity activity, Promise promise) {
        promises.put(activity, promise);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Promise promise;
        synchronized (PromiseRegistry.class) {
            promise = promises.remove(activity);
        }
        if (promise == null) {
            return;
        }
        WritableMap result = Arguments.createMap();
        result.putInt("requestCode", requestCode);
        result.putInt("resultCode", resultCode);
        WritableMap extras = Arguments.createMap();
        Bundle bundle = data == null ? null : data.getExtras();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                extras.putString(key, String.valueOf(bundle.get(key)));
            }
        }
        result.putMap("data", extras);
        promise.resolve(result);
    }
}
