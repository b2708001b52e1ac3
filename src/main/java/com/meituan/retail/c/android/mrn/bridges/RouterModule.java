/*
 * Opens in-app routes requested by React Native. byRouter, and navigate as its alias, checks the
 * URL, registers the promise with PromiseRegistry against the current activity, and posts
 * Navigator.open to the main thread with the params converted to a Bundle. Nothing in this module
 * settles a registered promise afterwards. getBundleFromReadableMap flattens nested maps and
 * arrays to JSON strings with a lazily created Gson.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.meituan.android.mrn.container.PromiseRegistry;
import com.meituan.android.mrn.monitor.ErrorReporter;
import com.meituan.retail.c.android.utils.Navigator;

public class RouterModule extends ReactContextBaseJavaModule {
    /**
     * Bound to the main looper, so navigation and Bundle building run on the UI thread instead of
     * the thread that invoked the bridge method.
     */
    private Handler mHandler;
    private Gson mGson;

    public RouterModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public String getName() {
        return "RETRouter";
    }

    @ReactMethod
    public void byRouter(@NonNull final String url, final int requestCode, final ReadableMap params, Promise promise) {
        Activity activity = getCurrentActivity();
        if (activity == null) {
            // The rejection code is the request code as a string, so requestCode 7 rejects with
            // code "7".
            promise.reject(String.valueOf(requestCode), url + " call failed, host activity is null;");
            return;
        }
        if (isValidJumpUrl(url)) {
            // The promise is registered before the post, so it is already in the registry when the
            // deferred Navigator.open runs.
            PromiseRegistry.register(activity, promise);
            mHandler.post(() -> Navigator.open(activity, url, getBundleFromReadableMap(params), requestCode, 2));
        } else {
            promise.reject(String.valueOf(requestCode), "invalid url");
        }
    }

    @ReactMethod
    public void navigate(@NonNull final String url, final int requestCode, final ReadableMap params, Promise promise) {
        byRouter(url, requestCode, params, promise);
    }

    Bundle getBundleFromReadableMap(ReadableMap params) {
        Bundle bundle = new Bundle();
        if (params != null) {
            ReadableMapKeySetIterator iterator = params.keySetIterator();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = params.getType(key);
                switch (type) {
                    case String:
                        bundle.putString(key, params.getString(key));
                        break;
                    // Numbers are read with getInt, so a fractional JavaScript number such as 3.7
                    // arrives in the Bundle as 3.
                    case Number:
                        bundle.putInt(key, params.getInt(key));
                        break;
                    case Boolean:
                        bundle.putBoolean(key, params.getBoolean(key));
                        break;
                    // Null values are stored as an empty string, so the key still exists in the
                    // Bundle.
                    case Null:
                        bundle.putString(key, "");
                        break;
                    case Map:
                        ReadableMap map = params.getMap(key);
                        if (map != null) {
                            try {
                                // A nested map becomes a JSON string. If serialising fails, the
                                // key is left out and the message is reported under the module
                                // name.
                                bundle.putString(key, getGson().toJson(map.toHashMap()));
                            } catch (Exception e) {
                                ErrorReporter.report(getName(), e.getMessage());
                            }
                        }
                        break;
                    case Array:
                        ReadableArray array = params.getArray(key);
                        if (array != null) {
                            try {
                                // Arrays are handled the same way: a JSON string on success, and a
                                // reported error with the key omitted on failure.
                                bundle.putString(key, getGson().toJson(array.toArrayList()));
                            } catch (Exception e) {
                                ErrorReporter.report(getName(), e.getMessage());
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        return bundle;
    }

    /**
     * Any URL with a scheme is accepted. A URL without a scheme is accepted only when it has a
     * path, so "/coupon/list" passes while "?a=1" and "" fail.
     */
    private boolean isValidJumpUrl(String jumpUrl) {
        if (TextUtils.isEmpty(jumpUrl)) {
            return false;
        }
        Uri uri;
        try {
            uri = Uri.parse(jumpUrl);
        } catch (Exception e) {
            return false;
        }
        if (uri != null) {
            if (TextUtils.isEmpty(uri.getScheme())) {
                return !TextUtils.isEmpty(uri.getPath());
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Created on first use. Within byRouter, that first use happens on the main thread inside the
     * posted task.
     */
    private Gson getGson() {
        if (this.mGson == null) {
            this.mGson = new Gson();
        }
        return this.mGson;
    }
}
