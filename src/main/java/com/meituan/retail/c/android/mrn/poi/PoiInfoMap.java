/*
 * Builds a React Native WritableMap describing the current POI from PoiManager's singleton, or
 * returns null when that state is incomplete.
 */
package com.meituan.retail.c.android.mrn.poi;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiCache;

public class PoiInfoMap {
    public static WritableMap buildPoiInfo() {
        long poiId = PoiManager.getInstance().getPoiId();
        long bizId = PoiManager.getInstance().getBizId();
        long cityId = PoiManager.getInstance().getCityId();
        String poiName = PoiManager.getInstance().getPoiName();
        String cityName = PoiManager.getInstance().getCityName();
        // Returns null when any id is -1 or the city name is empty; the POI name is not checked,
        // so an empty or null name still goes into the map.
        if (poiId == -1
                || bizId == -1
                || cityId == -1
                || TextUtils.isEmpty(cityName)) {
            return null;
        }
        WritableMap poiInfo = Arguments.createMap();
        // Ids are sent as strings, so 1024 becomes "1024".
        poiInfo.putString("poiId", String.valueOf(poiId));
        poiInfo.putString("bizId", String.valueOf(bizId));
        poiInfo.putString("cityId", String.valueOf(cityId));
        poiInfo.putString("cityName", cityName);
        poiInfo.putString("poiName", poiName);
        int deliveryType = PoiCache.getDelivery(poiId);
        // Only 0 and 1 pass through; any other cached value, such as 2, is sent as -1.
        poiInfo.putInt("defaultDeliveryType", deliveryType == 1 || deliveryType == 0 ? deliveryType : -1);
        return poiInfo;
    }
}
