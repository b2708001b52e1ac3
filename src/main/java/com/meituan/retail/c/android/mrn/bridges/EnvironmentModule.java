/*
 * Answers React Native queries about the running app: server base URLs, build and device facts,
 * POI and address data, and update status. Most methods resolve their promise directly from a
 * static helper. isNewestVersion is asynchronous and hands the promise to NewestVersionCallback,
 * and handleIsNewestVersion maps an AppUpdate to the final boolean. updateDeliveryType and
 * updateAddressInfo write into PoiCache and AddressInfoManager. getDeviceInfo is the only
 * synchronous method and returns its map straight to JavaScript.
 */
package com.meituan.retail.c.android.mrn.bridges;

import android.content.ContextWrapper;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.mrn.MrnBridge;
import com.meituan.retail.c.android.mrn.business.AddressInfoManager;
import com.meituan.retail.c.android.mrn.poi.PoiInfoMap;
import com.meituan.retail.c.android.poi.base.PoiCache;
import com.meituan.retail.c.android.poi.location.LocationAddressHolder;
import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.c.android.update.UpdateChecker;
import com.meituan.retail.c.android.utils.AppSettingUtils;
import com.meituan.retail.c.android.utils.GsonUtils;
import com.meituan.retail.c.android.utils.ServerUrls;

public class EnvironmentModule extends ReactContextBaseJavaModule {

    public EnvironmentModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RETEnvironment";
    }

    @ReactMethod
    public void getBaseUrl(final Promise promise) {
        promise.resolve(ServerUrls.MallUrls.getMallUrl());
    }

    @ReactMethod
    public void convertBaseUrl(final String path, final Promise promise) {
        // A null or empty path falls back to the plain mall base URL rather than resolving an
        // empty path against it.
        if (TextUtils.isEmpty(path)) {
            getBaseUrl(promise);
        } else {
            promise.resolve(ServerUrls.MallUrls.resolveUrl(path));
        }
    }

    @ReactMethod
    public void getWebBaseUrl(final Promise promise) {
        promise.resolve(ServerUrls.MainApiUrls.getMainUrl());
    }

    @ReactMethod
    public void isMarket(final Promise promise) {
        // Market mode is reported as the negation of AppDelegate.isOneKeyEnabled, so one-key mode
        // on means false.
        promise.resolve(!AppDelegate.isOneKeyEnabled());
    }

    @ReactMethod
    public void getTheme(final Promise promise) {
        promise.resolve(MrnBridge.getBizName());
    }

    @ReactMethod
    public void getPoiInfo(final Promise promise) {
        promise.resolve(PoiInfoMap.buildPoiInfo());
    }

    @ReactMethod
    public void getVersion(final Promise promise) {
        promise.resolve(AppDelegate.getEnvironment().getVersionName());
    }

    @ReactMethod
    public void openAppSetting(final Promise promise) {
        // When no activity is current, the React application context is used instead, so the
        // settings helper still receives a context.
        ContextWrapper activity = getCurrentActivity();
        AppSettingUtils.openAppSetting(activity == null ? getReactApplicationContext() : activity);
        promise.resolve(true);
    }

    /**
     * Blocking synchronous method: JavaScript gets this map as a direct return value rather than
     * through a promise, with brand, model and the integer SDK level under apiLevel.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public WritableMap getDeviceInfo() {
        WritableMap info = Arguments.createMap();
        info.putString("brand", Build.BRAND);
        info.putString("model", Build.MODEL);
        info.putInt("apiLevel", Build.VERSION.SDK_INT);
        return info;
    }

    @ReactMethod
    public void isNewestVersion(final Promise promise) {
        // The promise is not resolved here; NewestVersionCallback holds it until checkUpdate
        // reports back. A null current activity is passed to the checker as is.
        UpdateChecker updateChecker = new UpdateChecker(getCurrentActivity(), true);
        updateChecker.checkUpdate(NewestVersionCallback.create(promise));
    }

    /**
     * Resolves true, meaning already newest, unless a response exists, is flagged updated and
     * carries a non-empty app URL. For example, isUpdated true with an empty appurl still resolves
     * true, as does a null response.
     */
    static void handleIsNewestVersion(Promise promise, AppUpdate response) {
        promise.resolve(!(response != null && response.versioninfo.isUpdated
                && !TextUtils.isEmpty(response.versioninfo.appurl)));
    }

    @ReactMethod
    public void getAddressInfo(final Promise promise) {
        // A stored shipping address takes precedence. Otherwise the POI address is turned into an
        // address-shaped copy. With neither, an empty map without the addressInfo key is resolved.
        String value = "";
        WritableMap params = Arguments.createMap();
        ShippingAddress shippingAddress = LocationAddressHolder.getInstance().getShippingAddress();
        Address shippingPoiAddress = LocationAddressHolder.getInstance().getPoiAddress();
        if (shippingAddress != null) {
            value = GsonUtils.getGson().toJson(shippingAddress);
        } else if (shippingPoiAddress != null) {
            // The copy gets its detailName from its own name and an id of 0 before being
            // serialised to JSON.
            Address fakeAddress = new Address(shippingPoiAddress);
            fakeAddress.detailName = fakeAddress.name;
            fakeAddress.id = 0;
            value = GsonUtils.getGson().toJson(fakeAddress);
        }
        if (!TextUtils.isEmpty(value)) {
            params.putString("addressInfo", value);
        }
        promise.resolve(params);
    }

    @ReactMethod
    public void updateDeliveryType(String poiId, int deliveryType, final Promise promise) {
        // An empty poiId resolves false without touching the cache. A non-numeric id makes
        // parseLong throw, which the catch also turns into false. For example, "123" saves the
        // delivery type for poi 123L.
        if (TextUtils.isEmpty(poiId)) {
            promise.resolve(false);
            return;
        }
        try {
            PoiCache.saveDelivery(Long.parseLong(poiId), deliveryType);
            promise.resolve(true);
        } catch (Exception e) {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void updateAddressInfo(String addressString, final Promise promise) {
        // Whatever AddressInfoManager returns for the raw address string is handed to JavaScript
        // unchanged.
        promise.resolve(AddressInfoManager.getInstance().updateAddressInfo(addressString));
    }
}
