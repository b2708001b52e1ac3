/*
 * Supplies the network library with its per-request parameters. Each getter reads live state on
 * every call: the cached device location, the held shipping address, the trace path, UUIDs,
 * platform, version, city, POI, login token and user id. Nothing is cached here, so the values
 * follow the current state of those managers.
 */
package com.meituan.retail.elephant.initimpl.network;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.core.android.network.NetworkParams;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.location.LocationAddressHolder;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.model.ShippingAddress;
import com.meituan.retail.sdk.android.report.trace.TraceStack;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.util.List;

/**
 * 网络库的全局配置
 */
public class NetworkConfigImpl extends NetworkParams {

    // region 网络库需要的基本参数
    @Override
    @NonNull
    public Pair<Double, Double> getLocation() {
        // When no location is cached, both coordinates stay 0 and the method returns (0.0, 0.0)
        // instead of null, which the @NonNull contract requires.
        RetailLocation location = LocationCache.getInstance().getLocation();
        double longitude = 0;
        double latitude = 0;
        if (location != null) {
            longitude = location.getLongitude();
            latitude = location.getLatitude();
        }
        // The pair is ordered (longitude, latitude), not latitude first.
        return new Pair<>(longitude, latitude);
    }

    @Override
    @NonNull
    public Pair<Double, Double> getDeliveryLocation() {
        // Same fallback as getLocation: with no shipping address the result is (0.0, 0.0).
        ShippingAddress address = LocationAddressHolder.getInstance().getShippingAddress();
        double longitude = 0;
        double latitude = 0;
        if (address != null) {
            longitude = address.longitude;
            latitude = address.latitude;
        }
        return new Pair<>(longitude, latitude);
    }

    @Override
    public String getTraceIds() {
        return TraceStack.getInstance().getTracePath();
    }

    @Override
    public String getUuid() {
        return com.meituan.retail.c.android.base.uuid.UuidProvider.getNullableUuid();
    }

    @Override
    public String getXuuid() {
        // This is the local id, a different value from getUuid's nullable UUID.
        return com.meituan.retail.c.android.base.uuid.UuidProvider.getLocalId();
    }

    @Override
    public String getUtmMedium() {
        return AppDelegate.getEnvironment().getPlatform();
    }

    @Override
    public String getUtmTerm() {
        // The term is AppConfig2's app version name, not the environment's version name.
        return AppConfig2.getInstance().getAppVersionName();
    }

    @Override
    public long getCi() {
        return AppConfig2.getInstance().getCityId();
    }

    @Override
    public long getUci() {
        // Returns the same AppConfig2 city id as getCi.
        return AppConfig2.getInstance().getCityId();
    }

    @Override
    public long getPoi() {
        // Returns -1 whenever PoiManager reports the POI as invalid; getPoiId is read only when
        // it is valid.
        return PoiManager.getInstance().isPoiValid() ? PoiManager.getInstance().getPoiId() : -1;
    }

    @Override
    public String getToken() {
        return RetailAccountManager.getInstance().getToken();
    }

    @Override
    public long getUserId() {
        return RetailAccountManager.getInstance().getUserId();
    }

    @Override
    public List<Interceptor> getInterceptors() {
        // This is the same interceptor list that MrnInitializer passes to MrnBridge.startMrn.
        return AppConfig2.getInstance().getInterceptors();
    }
}
