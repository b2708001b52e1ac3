/*
 * Sets up the web container at boot. It initializes the service loader and KNB debug settings with
 * host config, location handler, screen info and knb config, then the config store, bundle service
 * and downgrade manager. The nested LocationJsHandler answers getLocation calls from web pages. It
 * answers either from LocationCache or by asking for location permission and running a one-shot
 * location load. Results go back through the JsHandler callback as lat, lng and an empty
 * addressText, and a fresh lookup writes its outcome into LocationCache.
 */
package com.meituan.retail.tide.init.creator;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;

import com.dianping.titans.js.JsHandler;
import com.dianping.titans.js.JsResult;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.pandora.AbsCreator;
import com.meituan.retail.c.android.pandora.PandoraApplication;
import com.meituan.retail.c.android.permissions.PermissionRequester;
import com.meituan.retail.c.android.permissions.PermissionResult;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.base.PoiResponse;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.location.LocationValidator;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.network.PoiLocator;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.c.android.utils.ScreenUtil;
import com.meituan.retail.elephant.web.JsbBridgeHandler;
import com.meituan.retail.elephant.web.KnbHostConfig;
import com.meituan.retail.elephant.web.KnbInfoProvider;
import com.sankuai.meituan.android.knb.KNBConfigStore;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.bundle.service.BundleService;
import com.sankuai.mesh.core.DowngradeManager;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

public class KnbCreator extends AbsCreator {
    @Override
    public void init(@NonNull PandoraApplication application) {
        ServiceLoader.init(application);
        // One provider instance is both passed to KNBDebugSettings and asked for the app key, so
        // both take the key from the same source.
        KnbInfoProvider infoProvider = new KnbInfoProvider(application.getApplicationContext());
        KNBDebugSettings.init(application.getApplicationContext(),
                new KnbHostConfig(),
                new DefaultKnbImpl(),
                new LocationJsHandler(),
                ScreenUtil.getScreenInfo(application.getApplicationContext()),
                AppDelegate.getEnvironment().getKnbConfig(),
                infoProvider
        );
        KNBDebugSettings.setLogger(AppDelegate.getLogger());
        initKnbServices(infoProvider.getAppKey(), application.getApplicationContext());
        DowngradeManager.init(application.getApplicationContext());
    }

    private void initKnbServices(String appKey, Context context) {
        KNBConfigStore.setAppKey(appKey);
        BundleService.init(context, 100, null);
        KNBConfigStore.init(context);

    }

    @Override
    protected String getName() {
        return "knb";
    }

    /**
     * Only getLocation is overridden; the handler keeps no state of its own and reads and writes
     * LocationCache instead.
     */
    private static class LocationJsHandler extends JsbBridgeHandler {

        /**
         * False for a null param or when the cache key is absent; the param is logged before it is
         * read.
         */
        private boolean isCacheRequested(JSONObject param) {
            if (param != null) {
                LogUtils2.infoFormat("JSBPerformer", "getLocation param = " + param.toString());
                try {
                    return param.optBoolean("cache", false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return false;
        }

        @Override
        public void getLocation(JSONObject param, final JsHandler<JsResult> callback) {
            // Held weakly for the fresh-lookup path, so a page that goes away during the lookup
            // gets no answer, while the cache is still updated.
            final WeakReference<JsHandler<JsResult>> callbackRef = new WeakReference<>(callback);
            long now = System.currentTimeMillis();
            long oldTime = LocationCache.getInstance().getUpdatedAt();
            boolean realTime = isCacheRequested(param);
            RetailLocation old = LocationCache.getInstance().getLocation();
            LogUtils2.info("JSBPerformer", "cache = " + realTime + " oldTime=" + oldTime + " old=" + (old != null ? "not null" : "null"));
            // With cache requested, no lookup is made: a cached location is answered whatever its
            // age, or an empty result when none exists.
            if (realTime) {
                if (old != null) {
                    replyWithLocation(callback, old.getLatitude(), old.getLongitude());
                } else {
                    replyEmpty(callback);
                }
                return;
            }
            // a cached location younger than five minutes is answered directly
            if (now - oldTime <= TimeUnit.MINUTES.toMillis(5) && old != null) {
                replyWithLocation(callback, old.getLatitude(), old.getLongitude());
            } else {
                Activity activity = getActivity(callback);
                // Without a host activity no permission prompt can be shown, so an empty result is
                // sent.
                if (activity == null) {
                    replyEmpty(callback);
                    return;
                }
                requestLocation(activity, createLocationCallback(old, callbackRef));
            }
        }

        private Activity getActivity(JsHandler<JsResult> callback) {
            // Null when the callback or its JS host is missing.
            return callback != null && callback.getJsHost() != null ? callback.getJsHost().getActivity() : null;
        }

        private Poi.LocationCallback createLocationCallback(final RetailLocation old, final WeakReference<JsHandler<JsResult>> callbackRef) {
            return new Poi.LocationCallback() {
                @Override
                public void onSuccess(@NonNull RetailLocation location) {
                    // The cache is updated even when the page callback has already been collected.
                    JsHandler callback = callbackRef.get();
                    if (callback != null) {
                        replyWithLocation(callback, location.getLatitude(), location.getLongitude());
                    }
                    LocationCache.getInstance().setLocation(location);
                }

                @Override
                public void onError(@NonNull PoiResponse error) {
                    JsHandler callback = callbackRef.get();
                    if (callback != null) {
                        // With no earlier location the page receives lat 0 and lng 0; the earlier
                        // location, possibly null, is written back to the cache.
                        replyWithLocation(callback, old == null ? 0 : old.getLatitude(), old == null ? 0 : old.getLongitude());
                    }
                    LocationCache.getInstance().setLocation(old);
                }
            };
        }

        private void replyEmpty(JsHandler<JsResult> callback) {
            // An empty JsResult carries no lat or lng; callers must pass a non-null callback.
            callback.successCallback(new JsResult());
        }

        private void replyWithLocation(JsHandler<JsResult> callback, double lat, double lng) {
            JsResult result = new JsResult();
            result.put("lat", lat);
            result.put("lng", lng);
            result.put("addressText", "");
            callback.successCallback(result);
        }

        private void stopLoader(Loader<MtLocation> loader, Loader.OnLoadCompleteListener<MtLocation> listener) {
            // Acts only on a started loader, and removes the listener before loading stops.
            if (loader != null && loader.isStarted()) {
                loader.unregisterListener(listener);
                loader.stopLoading();
            }
        }

        private void requestLocation(Activity activity, final Poi.LocationCallback callback) {

            PermissionRequester permissionRequester = new PermissionRequester(activity);
            try {
                // Results are observed on the main thread; the location load starts once the
                // permission stream completes or fails, or when the request itself throws.
                permissionRequester.requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<PermissionResult>() {
                            @Override
                            public void onNext(PermissionResult permissionResult) {
                                handleResult(permissionResult);
                            }

                            public void handleResult(PermissionResult permissionResult) {
                            }

                            @Override
                            public void onCompleted() {
                                requestLogin(callback);
                            }

                            @Override
                            public void onError(Throwable e) {
                                requestLogin(callback);
                            }
                        });

            } catch (Exception e) {
                requestLogin(callback);
            }

        }

        /**
         * Synchronized so that concurrent calls register their listeners one at a time. The
         * listener is attached before startLoading, so the first result has a listener to reach.
         */
        private synchronized void requestLogin(@NonNull final Poi.LocationCallback callback) {
            final Loader loader = PoiLocator.getInstance().getMtLocationLoader(10000L);
            loader.registerListener(0, new Loader.OnLoadCompleteListener<MtLocation>() {
                @Override
                public void onLoadComplete(Loader<MtLocation> completedLoader, MtLocation mtLocation) {
                    // Stops and unregisters first, so this listener handles only one result.
                    stopLoader(loader, this);
                    if (mtLocation == null || !LocationValidator.isValid(mtLocation)) {
                        // A null location reports an empty status and an invalid one reports its
                        // own status code, both under PoiResponse code -5.
                        String statusCode = mtLocation == null ? "" : String.valueOf(mtLocation.getStatusCode());
                        PoiResponse error = new PoiResponse(-5, statusCode);
                        callback.onError(error);
                    } else {
                        callback.onSuccess(new RetailLocation(mtLocation));
                    }
                }
            });
            loader.startLoading();
        }
    }
}
