/*
 * Static bridge between the native app and the MRN runtime. init must run first: it stores the
 * Application that getAppContext and startMrn depend on and creates the tab tracker. startMrn then
 * registers a Horn remote config and starts the MRN engine with a package provider, the given
 * config, a call factory and an interceptor module. The publish methods turn cart and tab events
 * into JSON objects keyed by an action string and send them through JsHandlerFactory.publish. Any
 * JSONException is swallowed, so a failed event is silently dropped.
 */
package com.meituan.retail.c.android.mrn;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.dianping.titans.js.JsHandlerFactory;
import com.meituan.android.common.horn.Horn;
import com.meituan.android.mrn.config.IMRNConfig;
import com.meituan.android.mrn.engine.MRNInitBuilder;
import com.meituan.retail.c.android.app.config.AppConfig2;
import com.meituan.retail.c.android.model.cart.SkuQuantity;
import com.meituan.retail.maicai.android.mrn.initialize.MrnPackageProvider;
import com.meituan.retail.maicai.android.mrn.monitor.PictureMonitor;
import com.meituan.retail.c.android.network.tunnel.TunnelCallFactory;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.squareup.picasso.Picasso;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MrnBridge {
    /**
     * Returned by getBizName and not reassigned anywhere in this class.
     */
    private static String bizName = "maicai";

    /**
     * Set by init; getAppContext throws while it is still null.
     */
    private static Application application;

    /**
     * Created by init, so addTab and removeTab throw a NullPointerException if they are called
     * before init.
     */
    private static TabNotifier tabNotifier;

    private static String defaultValue = "";

    /**
     * Calling init again replaces both the Application and the tab tracker, which discards the
     * tabs seen so far.
     */
    public static void init(Application application) {
        MrnBridge.application = application;
        tabNotifier = new TabNotifier();
        Picasso.a(new PictureMonitor());
    }

    /**
     * Requires init first; otherwise getAppContext throws a RuntimeException while the builder is
     * being assembled.
     */
    public static void startMrn(IMRNConfig config, List<Interceptor> interceptors) {
        // the remote config of the configured MRN routes, kept in AppConfig2's store
        Horn.init(application);
        // Horn.init comes before register here, and both run before the MRN engine is started
        // below.
        Horn.register("retail_horn_mrn", AppConfig2.getInstance());
        // The given interceptor list is wrapped by InterceptorModule, which adds its own
        // interceptors around it and also accepts a null list.
        MRNInitBuilder.create(application)
                .setPackageProvider(new MrnPackageProvider())
                .setConfig(config)
                .setCallFactory(TunnelCallFactory.getCallFactory(getAppContext()))
                .setInterceptorModule(createInterceptorModule(getAppContext(), interceptors))
                .start();
    }

    private static com.meituan.android.mrn.module.IInterceptorModule createInterceptorModule(Context context, List<Interceptor> interceptors) {
        return InterceptorModule.create(interceptors, context);
    }

    /**
     * Returns false for a null or empty tab; otherwise it publishes a tab-changed event and
     * returns true.
     */
    public static boolean addTab(String tab) {
        return tabNotifier.addTab(tab);
    }

    /**
     * Only drops the tab from the seen set, so a later addTab reports it as first again. It
     * publishes nothing and leaves lastTab and currentTab unchanged.
     */
    public static boolean removeTab(String tab) {
        return tabNotifier.removeTab(tab);
    }

    /**
     * The log line runs only after publish returns without a JSONException.
     */
    public static void publishCartCount(int storeType, int count) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", "com.meituan.retail.c.mrn.cart.count");
            params.put("type", storeType);
            params.put("count", count);
            JsHandlerFactory.publish(params);
            LogUtils2.log("mrn", "notifyCartCountChanged type : " + storeType + " , count : " + count);
        } catch (JSONException ignored) {
        }
    }

    /**
     * A null list still publishes the event with an empty data array. Each entry becomes an object
     * with skuId and quantity, so two SKUs give a two-element array.
     */
    public static void publishCartQuantities(List<SkuQuantity> skuQuantities) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", "com.meituan.retail.c.mrn.cart.quantity");
            JSONArray dataArr = new JSONArray();
            if (skuQuantities != null) {
                for (SkuQuantity skuQuantity : skuQuantities) {
                    JSONObject item = new JSONObject();
                    item.put("skuId", skuQuantity.skuId);
                    item.put("quantity", skuQuantity.quantity);
                    dataArr.put(item);
                }
            }
            params.put("data", dataArr);
            JsHandlerFactory.publish(params);
        } catch (JSONException ignored) {
        }
    }

    /**
     * from is added only when non-empty. type, source and msg are always put, but org.json's put
     * with a null value removes the key, so a null one is absent from the event.
     */
    public static void publishCartChanged(String source, String from, String type,
                                          boolean result, int code, String msg) {
        try {
            JSONObject params = new JSONObject();
            params.put("action", "com.meituan.retail.c.mrn.cart.changed");
            if (!TextUtils.isEmpty(from)) {
                params.put("from", from);
            }
            params.put("type", type);
            params.put("source", source);
            params.put("success", result);
            params.put("code", code);
            params.put("msg", msg);
            JsHandlerFactory.publish(params);
        } catch (JSONException ignored) {
        }
    }

    /**
     * Tracks which tabs have been seen and which were last and current, publishing a per-tab event
     * on every successful addTab. The tabs set serves as the lock for every change to this state.
     */
    private static class TabNotifier {
        /**
         * Holds tabs that were added and not yet removed; here it only tells a first add apart
         * from a repeat.
         */
        private final Set<String> tabs = new HashSet<>();

        /**
         * Both start empty, so the first addTab publishes last as an empty string.
         */
        private String lastTab = "";
        private String currentTab = "";

        public boolean addTab(String tab) {
            if (TextUtils.isEmpty(tab)) {
                return false;
            }
            synchronized (tabs) {
                // True only when the tab was not already in the set.
                boolean first = tabs.add(tab);
                // Current moves into last before it is overwritten. For example, adding home then
                // cart gives last home and current cart; adding cart again gives last cart,
                // current cart and first false.
                lastTab = currentTab;
                currentTab = tab;
                // Published while the lock is held, so concurrent adds publish in the same order
                // in which their last and current values were set.
                publishTabChanged(tab, lastTab, currentTab, first);
            }
            return true;
        }

        public boolean removeTab(String tab) {
            if (TextUtils.isEmpty(tab)) {
                return false;
            }
            synchronized (tabs) {
                tabs.remove(tab);
            }
            return true;
        }

        private void publishTabChanged(String tab, String last, String current, boolean first) {
            try {
                JSONObject params = new JSONObject();
                // The tab name is appended to the action, so each tab gets its own event name; tab
                // home ends in main.tab.changed.home.
                params.put("action", "com.meituan.retail.c.mrn.main.tab.changed." + tab);
                params.put("last", last);
                params.put("current", current);
                params.put("first", first);
                JsHandlerFactory.publish(params);
            } catch (JSONException ignored) {
            }
        }
    }

    public static String getBizName() {
        return bizName;
    }

    /**
     * Throws instead of returning null when init has not yet stored an Application.
     */
    public static Context getAppContext() {
        if (application == null) {
            throw new RuntimeException("call initialize() first.");
        }
        return application.getApplicationContext();
    }
}
