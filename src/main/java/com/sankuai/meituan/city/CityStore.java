/*
 * Exposes the city id persisted under city_id in a named storage instance; getCityId reads it once
 * and keeps it in a volatile field so later calls skip storage. The listener lists and timing
 * fields are held per instance alongside it.
 */
package com.sankuai.meituan.city;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;
import com.sankuai.meituan.model.dao.City;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the current city id, read from {@link CIPStorageCenter} storage and cached in memory.
 */
public class CityStore {

    private static final ConcurrentHashMap<Long, City> CITY_CACHE = new ConcurrentHashMap<Long, City>();

    private volatile long lastCityId = 0;

    private volatile long lastLocateTime = 0;

    private volatile long lastRequestTime = 0;

    private volatile long cacheTime = 0;

    private volatile boolean initialized = false;

    private final List<Object> pendingListeners = new ArrayList<Object>();

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean locating = false;

    private volatile Location location = null;

    //cache cityid in memory, or will visit sp every getCityId
    private volatile Long cachedCityId = null;

    private final CIPStorageCenter storage;

    /**
     * 城市SP配置
     */
    private static final String KEY_CITY_ID = "city_id";

    public CityStore(Context context) {
        storage = CIPStorageCenter.instance(context, "mtplatform_base");
    }

    /**
     * Returns -1 when nothing is stored. Two threads may both read storage on first use, which
     * only repeats the same read; once cached, later changes to the stored value are not seen by
     * this instance.
     */
    public long getCityId() {

        if (cachedCityId == null) {
            cachedCityId = Long.valueOf(storage.getLong(KEY_CITY_ID, -1L, CIPStorageType.DEFAULT));
        }
        return cachedCityId.longValue();
    }


}
