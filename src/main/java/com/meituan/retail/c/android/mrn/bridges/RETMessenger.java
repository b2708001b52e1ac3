/*
 * Provides a publish/subscribe channel across React contexts. JavaScript in any context subscribes
 * to an action name and receives matching events through RCTDeviceEventEmitter. A process-wide
 * SubscriptionRegistry singleton maps each ReactContext to its subscriptions and hands out
 * increasing ids. Publishing, from native code through the static method or from JavaScript
 * through the bridge method, emits to every matching subscription in each live context. Registry
 * methods are synchronized on the singleton, and contexts without an active catalyst instance are
 * dropped during emit.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

public class RETMessenger extends ReactContextBaseJavaModule {
    /**
     * One subscription: its registry-wide id and the action name it listens for.
     */
    private static class Subscription {
        private int id;
        private String action;
    }

    private static class SubscriptionRegistry {
        /**
         * Holder idiom: the registry is created the first time getInstance touches RegistryHolder,
         * and class initialisation makes that creation thread-safe.
         */
        private static class RegistryHolder {
            private static SubscriptionRegistry INSTANCE = new SubscriptionRegistry();
        }

        public static SubscriptionRegistry getInstance() {
            return RegistryHolder.INSTANCE;
        }

        /**
         * Pre-incremented under the registry lock, so the first subscription gets id 1 and later
         * ones count upward across all contexts.
         */
        private static int lastSubscriptionId;

        /**
         * LinkedHashMap keeps contexts in insertion order, so emit visits them in the order they
         * first subscribed.
         */
        private Map<ReactContext, List<Subscription>> subscriptionsByContext = new LinkedHashMap<>();

        synchronized int addSubscription(@Nonnull ReactContext context, @Nonnull String action) {
            Subscription sub = new Subscription();
            sub.action = action;
            sub.id = ++lastSubscriptionId;
            // The same action can be subscribed several times from one context. Each subscription
            // gets its own id, and an emit delivers the event once per matching subscription.
            if (subscriptionsByContext.containsKey(context)) {
                subscriptionsByContext.get(context).add(sub);
            } else {
                List<Subscription> subscriptions = new ArrayList<>();
                subscriptions.add(sub);
                subscriptionsByContext.put(context, subscriptions);
            }
            return sub.id;
        }

        synchronized boolean removeSubscription(@Nonnull ReactContext context, int id) {
            if (!subscriptionsByContext.containsKey(context)) return false;
            boolean ret = false;
            List<Subscription> subscriptions = subscriptionsByContext.get(context);
            // next always refers to the same iterator, so this walks the list once and removes
            // only the first subscription with the given id through that iterator.
            for (Iterator<Subscription> iterator = subscriptions.iterator(), next; iterator.hasNext(); iterator = next) {
                next = iterator;
                if (iterator.next().id == id) {
                    next.remove();
                    ret = true;
                    break;
                }
            }
            // A context left with no subscriptions is removed from the map, so emit no longer
            // visits it.
            if (subscriptions.isEmpty()) {
                subscriptionsByContext.remove(context);
            }
            return ret;
        }

        synchronized void emit(String action, WritableMap args) {
            for (Iterator<Map.Entry<ReactContext, List<Subscription>>> it = subscriptionsByContext.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<ReactContext, List<Subscription>> entry = it.next();
                ReactContext context = entry.getKey();
                // A context whose catalyst instance is gone is dropped with all its subscriptions,
                // removed through the entry iterator while iterating.
                if (!context.hasActiveCatalystInstance()) {
                    it.remove();
                    continue;
                }
                List<Subscription> subscriptions = entry.getValue();
                for (Subscription sub : subscriptions) {
                    if (sub.action.equals(action)) {
                        // Each delivery builds its own copy of args instead of sharing one map
                        // across emits. Null args are emitted as a null payload.
                        WritableMap payload = null;
                        if (args != null) {
                            payload = Arguments.createMap();
                            payload.merge(args);
                        }
                        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(action, payload);
                    }
                }
            }
        }
    }

    public static void publish(String action, WritableMap args) {
        // A null or empty action is ignored silently here, whereas the bridge overload rejects it.
        if (!TextUtils.isEmpty(action)) {
            SubscriptionRegistry.getInstance().emit(action, args);
        }
    }

    public RETMessenger(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nonnull
    @Override
    public String getName() {
        return "RETMessenger";
    }

    @ReactMethod
    public void subscribe(String action, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        // The empty-action check comes first, so an empty action rejects even when the context is
        // also missing.
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            int subscriptionId = SubscriptionRegistry.getInstance().addSubscription(context, action);
            promise.resolve(subscriptionId);
        }
    }

    @ReactMethod
    public void unsubscribe(int id, Promise promise) {
        ReactApplicationContext context = getReactApplicationContext();
        // Only negative ids are rejected. Id 0 passes but matches nothing, because ids start at 1,
        // and resolves false. Only subscriptions from this module's own context can be removed.
        if (id < 0) {
            promise.reject(new Throwable("Subscribe ID is not valid."));
        } else if (context == null) {
            promise.reject(new Throwable("Context is null."));
        } else {
            boolean ret = SubscriptionRegistry.getInstance().removeSubscription(context, id);
            promise.resolve(ret);
        }
    }

    @ReactMethod
    public void publish(String action, ReadableMap args, Promise promise) {
        if (TextUtils.isEmpty(action)) {
            promise.reject(new Throwable("Action can not be empty."));
        } else {
            // The incoming ReadableMap is copied into a WritableMap for the registry. The promise
            // resolves true even when no subscriber matched.
            WritableMap ret = Arguments.createMap();
            if (args != null) {
                ret.merge(args);
            }
            publish(action, ret);
            promise.resolve(true);
        }
    }
}
