/*
 * Process-wide singleton that keeps three nullable addresses in memory: the store address, the
 * last address and the shipping address. Setters overwrite and getters return what was last set.
 * Nothing is persisted and no access is synchronized, so all three start null in each process and
 * are lost when it ends.
 */
package com.meituan.retail.c.android.poi.location;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.Address;
import com.meituan.retail.c.android.poi.model.ShippingAddress;

public class LocationAddressHolder {
    private Address poiAddress;
    private Address lastAddress;
    private ShippingAddress shippingAddress;

    /**
     * Created lazily on the first getInstance call, exactly once, by JVM class initialization.
     */
    private static class SingletonHolder {
        private static final LocationAddressHolder instance = new LocationAddressHolder();
    }

    public static LocationAddressHolder getInstance() {
        return SingletonHolder.instance;
    }

    private LocationAddressHolder() {
    }

    @Nullable
    public Address getPoiAddress() {
        return poiAddress;
    }

    @Nullable
    public Address getLastAddress() {
        return lastAddress;
    }

    @Nullable
    public ShippingAddress getShippingAddress() {
        return shippingAddress;
    }

    public void setPoiAddress(@Nullable Address poiAddress) {
        this.poiAddress = poiAddress;
    }

    public void setLastAddress(@Nullable Address lastAddress) {
        this.lastAddress = lastAddress;
    }

    public void setShippingAddress(@Nullable ShippingAddress shippingAddress) {
        this.shippingAddress = shippingAddress;
    }
}
