/*
 * Gets one device location from a loader, checks it, then asks a server to turn it into city and
 * address details, and reports the outcome to a single listener. start registers for the loader
 * callback. onLoadComplete releases the loader and either fails through onError or goes on to
 * onLocationSuccess and fetchGeoDetail, whose subscriber fills in the location and delivers it on
 * the main thread. Two CommandMonitor timers track the whole job and the location step separately,
 * and each result path also writes the location cache, with null on failure. stop may be called at
 * any point to drop the loader, the pending request and the listener.
 */
package com.meituan.retail.sdk.android.poi.processor;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.android.common.log.LogComponent;
import com.meituan.retail.android.common.log.Logger2;
import com.meituan.retail.android.monitor.CommandMonitor;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.core.android.network.ServiceProvider;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.core.android.network.FailResult;
import com.meituan.retail.core.android.network.ResponseSubscriber;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.base.PoiResponse;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.location.LocationValidator;
import com.meituan.retail.c.android.poi.location.MockLocationHelper;
import com.meituan.retail.c.android.poi.model.GeoDetail;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.network.IPoiService;
import com.meituan.retail.c.android.poi.network.PoiLocator;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * @Description: 通过定位SDK获取当前位置并在线反解析地址信息
 */
@LogComponent(module = "store", clazz = "OnlineGeolocationProcessor")
public class OnlineGeolocationProcessor extends BaseProcessor<RetailLocation> implements Loader.OnLoadCompleteListener<MtLocation> {
    private Logger2 logger = Logger2.LoggerFactory.getLogger(OnlineGeolocationProcessor.class);

    /**
     * Set by start and cleared by stop. Every delivery point checks it for null, so a result that
     * arrives after stop is dropped.
     */
    private Listener<RetailLocation> listener;
    private PoiLocator poiService;
    /**
     * Created lazily in start and set to null by releaseLocator only when it had started, so a
     * later start then builds a fresh one.
     */
    private Loader<MtLocation> locator;

    /**
     * The pending reverse-lookup request, kept so stop can cancel it.
     */
    private Subscription geoDetailSubscription;

    /*package*/ OnlineGeolocationProcessor(@NonNull PoiLocator poiService, ServiceProvider network) {
        super(network);
        this.poiService = poiService;

        geoDetailSubscription = null;
        listener = null;
    }

    @Override
    public void start(@NonNull Listener<RetailLocation> listener) {
        logger.info("#start");
        // Both timers start together. command_locate covers the location plus the lookup, while
        // command_locate_sdk covers only the location step; each is ended with a code by the
        // matching success or failure path.
        CommandMonitor.start("command_locate", Poi.DEFAULT_TIMEOUT);
        CommandMonitor.start("command_locate_sdk", Poi.DEFAULT_TIMEOUT);
        this.listener = listener;
        if (locator == null) {
            // Asks for a loader with a 10000 ms argument. The loader is reused if start runs again
            // before it was released.
            locator = poiService.getMtLocationLoader(10000L);
        }
        // Registers this object as the completion callback with id 0 before loading, so the result
        // reaches onLoadComplete.
        locator.registerListener(0, this);
        locator.startLoading();
    }

    private void releaseLocator() {
        // Only a started loader is torn down and dropped; if it never started, the field stays
        // set.
        if (locator != null && locator.isStarted()) {
            locator.unregisterListener(this);
            locator.stopLoading();
            locator = null;
        }
    }

    @Override
    public void stop() {
        logger.info("#stop");
        releaseLocator();
        if (geoDetailSubscription != null) {
            geoDetailSubscription.unsubscribe();
            geoDetailSubscription = null;
        }
        this.listener = null;
        // The timers are cancelled rather than stopped, so an abandoned run is recorded as neither
        // success nor failure.
        CommandMonitor.cancel("command_locate");
        CommandMonitor.cancel("command_locate_sdk");
    }


    @Override
    public void onLoadComplete(Loader<MtLocation> loader, MtLocation mtLocation) {
        logger.info("#onLoadComplete, Location_SDK call back.");
        // Releases the loader first so it delivers no further callbacks for this run.
        releaseLocator();

        if (AppDelegate.isOneKeyEnabled()) {
            // In one-key mode the reported position may be replaced by a mock one before
            // validation.
            mtLocation = MockLocationHelper.applyMockLocation(mtLocation);
        }

        // A null result and one rejected by LocationValidator both go to onError, which tells them
        // apart by whether a status code is available.
        if (mtLocation == null || !LocationValidator.isValid(mtLocation)) {
            onError(mtLocation);
        } else {
            onLocationSuccess(new RetailLocation(mtLocation));
        }
    }

    public void onError(MtLocation mtLocation) {
        // The overall timer ends with -5000 whatever the cause, and the listener always receives
        // code -5.
        CommandMonitor.stop("command_locate", -5000, "定位失败");
        PoiResponse poiResponse;
        if (mtLocation == null) {
            logger.info("#onError is location is null");
            poiResponse = new PoiResponse(-5, "");
            CommandMonitor.stop("command_locate_sdk", -5000, "定位失败");
        } else {
            int statusCode = mtLocation.getStatusCode();
            poiResponse = new PoiResponse(-5,
                    "定位失败(" + statusCode + ")");
            logger.info("#onError is location statusCode=" + statusCode);
            // The SDK timer code folds in the status: status 3 gives 3 - 5000 = -4997, while a
            // null location uses plain -5000.
            CommandMonitor.stop("command_locate_sdk", statusCode - 5000, "定位失败");
        }
        // Clears any cached position so readers do not see a stale location after a failure.
        LocationCache.getInstance().setLocation(null);
        if (listener != null) {
            listener.onError(this, poiResponse);
        }
    }

    private void onLocationSuccess(@NonNull RetailLocation location) {
        // The location step has succeeded; command_locate stays open until the lookup finishes.
        CommandMonitor.stop("command_locate_sdk", 0, "");
        logger.info("#onLocationSuccess, location=[" + location.getLatitude() + "," + location.getLongitude() + "]");

        fetchGeoDetail(location);
    }

    private void fetchGeoDetail(@NonNull final RetailLocation location) {
        logger.info("#getGeoDetail");
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();
        // The result is observed on the Android main thread, so listener callbacks and cache
        // writes run there.
        geoDetailSubscription = network.getService(IPoiService.class).getLocationDetail(latitude, longitude)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<GeoDetail, BaseError>() {
                    @Override
                    public void onResponse(@Nullable GeoDetail data) {
                        onGeoDetailResponse(data);
                    }

                    @Override
                    public void onFailed(@NonNull FailResult fail) {
                        logger.info("#getGeoDetail#onError=" + fail.code);
                        // A lookup failure ends the overall timer with -5001, distinct from the
                        // -5000 of a location failure.
                        CommandMonitor.stop("command_locate", -5001, "定位反解析失败");
                        LocationCache.getInstance().setLocation(null);
                        if (listener == null) return;
                        listener.onError(OnlineGeolocationProcessor.this, new PoiResponse(fail));
                    }

                    public void onGeoDetailResponse(@Nullable GeoDetail data) {
                        if (data == null) {
                            logger.info("#getGeoDetail#onResponse#null");
                            // An empty response is treated as a failure by routing it through
                            // onFailed with an unknown FailResult.
                            onFailed(FailResult.unknown());
                        } else {
                            logger.info("#getGeoDetail#onResponse#City=" + data.getCityName() + " Address=" + data.getAddress());
                            CommandMonitor.stop("command_locate", 0, "");
                            location.setPoiName(data.getAddress());
                            location.setAddress(data.getAddress());
                            location.setCityId(data.getCityId());
                            location.setCityName(data.getCityName());
                            location.setInServiceArea(data.isInServiceArea());
                            // The completed location is cached before the listener is told, so the
                            // listener can already read it from the cache.
                            LocationCache.getInstance().setLocation(location);
                            if (listener == null) return;
                            listener.onSuccess(OnlineGeolocationProcessor.this, location);
                        }
                    }
                });
    }
}
