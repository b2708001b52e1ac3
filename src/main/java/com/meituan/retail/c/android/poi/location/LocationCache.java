/*
 * Keeps the last user location in memory and writes it through to PoiCache. The first getInstance
 * loads the saved location, which may be null; setLocation stores a new value, including null to
 * clear it, and stamps the time.
 */
package com.meituan.retail.c.android.poi.location;

import android.support.annotation.Nullable;

import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.base.PoiCache;

/**
 * 处理地址缓存相关的业务逻辑
 */
public class LocationCache {

    private RetailLocation location;
    
    /**
     * Milliseconds since the epoch of the last setLocation in this process; stays 0 when a
     * location was only loaded from storage.
     */
    private long updatedAt;

    private LocationCache() {
        location = PoiCache.readLocation();
    }

    public static LocationCache getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final LocationCache instance = new LocationCache();
    }

    @Nullable
    public synchronized RetailLocation getLocation() {
        return location;
    }

    public synchronized void setLocation(RetailLocation location) {
        this.location = location;
        updatedAt = System.currentTimeMillis();
        PoiCache.saveLocation(this.location);
    }
    
    public synchronized long getUpdatedAt(){
        return updatedAt;
    }
}
