/*
 * Persists store and location data in the "retail_poi" preferences module and reads it back with
 * -1 or empty-string defaults. The current store id sits under one fixed key, while its business
 * id, stock list, city id and city name sit under keys suffixed by that id, so readers fetch the
 * id first and pass it to the per-store getters. The last user location is stored as separate
 * fields, with latitude doubling as the presence marker. A key built from the sorted ids of a set
 * of selectable stores remembers which of them was picked, and a per-store delivery int is kept as
 * well.
 */
package com.meituan.retail.c.android.poi.base;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PoiCache {

    /**
     * Fixed key, unlike the per-store keys below, which get the store id appended.
     */
    private static final String POI_ID_CACHE_KEY_ = "poi_id_cache_key_";
    private static final String KEY_LOCATION_LAT = "location_lat";
    private static final String KEY_LOCATION_LNG = "location_lng";
    private static final String KEY_LOCATION_ADDRESS = "location_address";
    private static final String KEY_LOCATION_NAME = "location_name";
    private static final String KEY_LOCATION_CITY_ID = "location_city_id";
    private static final String KEY_LOCATION_CITY_NAME = "location_city_name";
    private static final String KEY_LOCATION_CITY_NAME_IN_SERVICE_AREA = "location_city_name_in_Service_Area";

    // 记录上次关键数据的键名
    private static final String BIZ_ID_CACHE_KEY_ = "biz_id_cache_key_";
    private static final String STOCK_POIS_KEY_ = "stock_pois_key_";
    private static final String CITY_ID_KEY_ = "poi_city_id_";
    private static final String CITY_NAME_KEY_ = "poi_city_name_";

    private static final String LAST_SELECTED_POI_KEY = "selected_poi_";

    private static final String DELIVERY_POI_ = "delivery_poi_";

    public static final String POI_MODULE = "retail_poi";

    /**
     * Returns -1 when no store was ever saved.
     */
    public static long getPoiId() {
        return RetailPreferences.getInstance(POI_MODULE).getLong(POI_ID_CACHE_KEY_, -1);
    }

    /**
     * The key is the prefix plus the id, e.g. id 42 reads "biz_id_cache_key_42"; a value saved
     * under another id is not found.
     */
    public static long getBizId(long localPoiId) {
        return RetailPreferences.getInstance(POI_MODULE).getLong(BIZ_ID_CACHE_KEY_ + localPoiId, -1);
    }

    public static String getStockPois(long localPoiId) {
        return RetailPreferences.getInstance(POI_MODULE).getString(STOCK_POIS_KEY_ + localPoiId, "");
    }

    public static long getCityId(long localPoiId) {
        return RetailPreferences.getInstance(POI_MODULE).getLong(CITY_ID_KEY_ + localPoiId, -1);
    }

    public static String getCityName(long localPoiId) {
        return RetailPreferences.getInstance(POI_MODULE).getString(CITY_NAME_KEY_ + localPoiId, "");
    }

    /**
     * Keeps a store as the one a later start falls back to, under the keys the getters above read;
     * a store picked from a list of selectable ones is also kept as that list's last pick.
     */
    public static void savePoi(@NonNull PoiEntity poi) {
        // The id goes to the fixed key and also suffixes the other keys, so a later start reads
        // the id first and then these entries.
        long poiId = poi.getPOIId();
        RetailPreferences preferences = RetailPreferences.getInstance(POI_MODULE);
        preferences.putLong(POI_ID_CACHE_KEY_, poiId);
        preferences.putLong(BIZ_ID_CACHE_KEY_ + poiId, poi.getBizId());
        preferences.putString(STOCK_POIS_KEY_ + poiId, poi.getStockPois());
        preferences.putLong(CITY_ID_KEY_ + poiId, poi.getCityId());
        preferences.putString(CITY_NAME_KEY_ + poiId, poi.getCityName());
        List<PoiInfo> selectable = poi.getSelectablePoiInfoList();
        // Null or empty lists skip this step; otherwise the pick is stored under a key naming the
        // whole set.
        if (selectable != null && !selectable.isEmpty()) {
            preferences.putLong(buildSelectedPoiKey(getPoiIds(selectable)), poiId);
        }
    }

    public static void saveLocation(RetailLocation location) {
        RetailPreferences retailPreferences = RetailPreferences.getInstance(POI_MODULE);
        // Clearing writes blank values instead of removing keys, except for the service-area flag;
        // readLocation then sees an empty latitude and returns null.
        if (location == null) {
            retailPreferences.putString(KEY_LOCATION_LAT, "");
            retailPreferences.putString(KEY_LOCATION_LNG, "");
            retailPreferences.putString(KEY_LOCATION_ADDRESS, "");
            retailPreferences.putString(KEY_LOCATION_NAME, "");
            retailPreferences.putLong(KEY_LOCATION_CITY_ID, -1);
            retailPreferences.putString(KEY_LOCATION_CITY_NAME, "");
            retailPreferences.remove(KEY_LOCATION_CITY_NAME_IN_SERVICE_AREA);
        } else {
            retailPreferences.putString(KEY_LOCATION_LAT, String.valueOf(location.getLatitude()));
            retailPreferences.putString(KEY_LOCATION_LNG, String.valueOf(location.getLongitude()));
            retailPreferences.putString(KEY_LOCATION_ADDRESS, location.getAddress() == null ? "" : String.valueOf(location.getAddress()));
            retailPreferences.putString(KEY_LOCATION_NAME, location.getPoiName() == null ? "" : String.valueOf(location.getPoiName()));
            retailPreferences.putLong(KEY_LOCATION_CITY_ID, location.getCityId());
            retailPreferences.putString(KEY_LOCATION_CITY_NAME, location.getCityName() == null ? "" : String.valueOf(location.getCityName()));
            retailPreferences.putBoolean(KEY_LOCATION_CITY_NAME_IN_SERVICE_AREA, location.isInServiceArea());
        }
    }


    public static RetailLocation readLocation() {
        RetailPreferences retailPreferences = RetailPreferences.getInstance(POI_MODULE);
        // A blank latitude means no location was saved or it was cleared.
        if (TextUtils.isEmpty(retailPreferences.getString(KEY_LOCATION_LAT, ""))) {
            return null;
        }
        RetailLocation location;
        try {
            location = new RetailLocation();
            location.setLatitude(Double.parseDouble(retailPreferences.getString(KEY_LOCATION_LAT, "")));
            location.setLongitude(Double.parseDouble(retailPreferences.getString(KEY_LOCATION_LNG, "")));
            location.setAddress(retailPreferences.getString(KEY_LOCATION_ADDRESS, ""));
            location.setPoiName(retailPreferences.getString(KEY_LOCATION_NAME, ""));
            location.setCityId(retailPreferences.getLong(KEY_LOCATION_CITY_ID, -1));
            location.setCityName(retailPreferences.getString(KEY_LOCATION_CITY_NAME, ""));
            location.setInServiceArea(retailPreferences.getBoolean(KEY_LOCATION_CITY_NAME_IN_SERVICE_AREA, false));
        } catch (Exception e) {
            return null;
        }
        return location;
    }

    // 读取这组poi上次选中的poi
    public static long getLastSelectedPoi(@NonNull List<PoiInfo> availablePoiInfos) {
        // The same set of stores in any order maps to the same key, so a pick saved by savePoi is
        // found here; -1 means no pick was saved for this set.
        String key = buildSelectedPoiKey(getPoiIds(availablePoiInfos));
        long last = RetailPreferences.getInstance(POI_MODULE).getLong(key, -1);
        LogUtils2.log("retail_poi", "getLastSelectedPoi: " + key + "=" + last);
        return last;
    }

    public static void saveDelivery(long originPoi, Integer delivery) {
        RetailPreferences.getInstance(POI_MODULE).putInt(DELIVERY_POI_ + originPoi, delivery);
    }

    /**
     * Returns -1 when nothing was saved for this store.
     */
    public static int getDelivery(long originPoi) {
        return RetailPreferences.getInstance(POI_MODULE).getInt(DELIVERY_POI_ + originPoi, -1);
    }

    private static List<Long> getPoiIds(@NonNull List<PoiInfo> availablePoiInfos) {
        List<Long> poiIds = new ArrayList<>();
        for (PoiInfo poiInfo : availablePoiInfos) {
            poiIds.add(poiInfo.poiId);
        }
        return poiIds;
    }

    /**
     * Sorting makes the key order-independent and reorders the given list in place; both callers
     * pass a fresh list from getPoiIds. Example: ids 30, 10, 20 give "selected_poi_10_20_30_", and
     * duplicate ids stay in.
     */
    private static String buildSelectedPoiKey(@NonNull List<Long> ids) {
        Collections.sort(ids);
        StringBuilder builder = new StringBuilder();
        for (Long id : ids) {
            builder.append(String.valueOf(id));
            builder.append("_");
        }
        return LAST_SELECTED_POI_KEY + builder.toString();
    }

}
