/*
 * Holds the app-wide current store and answers store, business, city and stock queries with
 * fallbacks. Each getter reads the current PoiEntity and, when it carries a sentinel
 * (INVALID_POI_ID, -1, or an empty string), substitutes a locally kept value. That value is loaded
 * from PoiCache at construction or copied from the last valid store passed to setCurrentPoi.
 * setCurrentPoi therefore both changes the current store and refreshes the fallback fields and the
 * persisted cache. One of the setHandler methods must run before getPoiClient, because the
 * location client is built there from the given ServiceProvider.
 */
package com.meituan.retail.c.android.poi;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.retail.c.android.poi.model.PoiEntity;
import com.meituan.retail.c.android.poi.model.PoiInfo;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.c.android.poi.base.PoiCache;
import com.meituan.retail.c.android.poi.base.PoiList;
import com.meituan.retail.c.android.poi.network.LocatorFuture;
import com.meituan.retail.c.android.utils.LogUtils2;
import com.meituan.retail.core.android.network.ServiceProvider;

public class PoiManager extends PoiList<Object> implements Poi {

    /**
     * Holder class idiom: the instance is built on the first getInstance call, and JVM class
     * initialization makes that creation happen once even under concurrent calls.
     */
    private static class SingletonHolder {
        private static PoiManager instance = new PoiManager();
    }

    public static PoiManager getInstance() {
        return SingletonHolder.instance;
    }

    private Lock lock = new Lock();
    private static class Lock {
    }

    private PoiManager() {
        LogUtils2.logWithArgs("retail_poi", "PoiManager() 初始化=" + AppDelegate.isOneKeyEnabled(), new Object[0]);
        currentPoi = PoiEntity.createNone();
        // In one-key mode the fallback fields start at the same sentinels the getters test for, so
        // no stored store is used as a fallback; otherwise the last saved store is restored.
        if (AppDelegate.isOneKeyEnabled()) {
            this.localPoiId = PoiEntity.INVALID_POI_ID;
            this.localBizId = -1L;
            this.localCityId = -1;
            this.localCityName = "";
            this.localStockPois = "";
        } else {
            // The stored id is read first because every other per-store key is suffixed by it; if
            // nothing was saved, PoiCache's -1 default is used and the suffixed reads return their
            // defaults too.
            this.localPoiId = PoiCache.getPoiId();
            this.localBizId = PoiCache.getBizId(localPoiId);
            this.localStockPois = PoiCache.getStockPois(localPoiId);
            this.localCityId = PoiCache.getCityId(localPoiId);
            this.localCityName = PoiCache.getCityName(localPoiId);
        }
        LogUtils2.log("retail_poi", "PoiManager() mLocalPoiId:=" + localPoiId + " mBizId=" + localBizId + " mLocalStockPois=" + (this.localStockPois == null ? "" : this.localStockPois) + " mLocalCityId=" + this.localCityId + " mLocalCityName=" + this.localCityName);
    }

    private long localPoiId;
    private long localBizId;
    private long localCityId;
    private String localCityName;
    private String localStockPois;
    //////POI定位操作///
    private PoiList<Object> pendingCallbacks = new PoiList<>();
    private LocatorFuture poiClient = null;
    private ServiceProvider handler = null;
    /**
     * Always non-null: the constructor seeds it with an empty entity, and setCurrentPoi takes only
     * non-null values.
     */
    private volatile PoiEntity currentPoi;

    public void setHandler(ServiceProvider handler) {
        if (handler == null) {
            throw new IllegalArgumentException("handler is null.");
        }
        this.handler = handler;
        // Each call replaces the client with one built on the new handler and no loader factory;
        // setHandlerWithFactory is the variant that passes a factory.
        this.poiClient = new LocatorFuture(this.handler, null);
    }

    public void setHandlerWithFactory(ServiceProvider handler, LocationLoaderFactory factory) {
        if (handler == null) {
            throw new IllegalArgumentException("handler is null.");
        }
        this.handler = handler;
        this.poiClient = new LocatorFuture(this.handler, factory);
    }

    /**
     * @return PoiFactory实例
     */
    @NonNull
    public Poi.PoiFactory getPoiClient() {
        // Returns whatever the last setter built; until one of them runs, the field is still null.
        return this.poiClient;
    }

    /**
     * 最近一次定位点
     */
    @NonNull
    public synchronized PoiEntity getCurrentPoi() {
        return currentPoi;
    }

    /**
     * Makes the store the current one; a valid store is also cached, for a later start to fall
     * back to.
     */
    public synchronized void setCurrentPoi(@NonNull PoiEntity poi) {
        currentPoi = poi;
        // An invalid store still becomes current, but the cache and fallback fields keep the last
        // valid store, so the getters below keep answering with its values.
        if (poi.isPOIValid()) {
            PoiCache.savePoi(poi);
            localPoiId = poi.getPOIId();
            localBizId = poi.getBizId();
            localStockPois = poi.getStockPois();
            localCityId = poi.getCityId();
            localCityName = poi.getCityName();
        }
    }

    public String getPoiName(){
        // Falls back to an empty string when the current entity has no store info; no cached
        // fallback exists for the name.
        PoiInfo poiInfo = getCurrentPoi().getPOIInfo();
        if (poiInfo == null) {
            return "";
        } else {
            return poiInfo.poiName;
        }
    }

    //获取poiId
    public long getPoiId() {
        long poiId = getCurrentPoi().getPOIId();
        // Example: the current entity holds INVALID_POI_ID and the last saved store was 1001, so
        // 1001 is returned.
        if (poiId == PoiEntity.INVALID_POI_ID) {
            poiId = localPoiId;
        }
        LogUtils2.log("retail_poi", "PoiManager() getPoiId()  : " + poiId);
        return poiId;
    }

    //获取BizId
    public long getBizId() {
        long bizId = getCurrentPoi().getBizId();
        // -1 is the sentinel here, matching PoiCache's default when no business id was stored.
        if (bizId == -1) {
            bizId = localBizId;
        }
        LogUtils2.log("retail_poi", "PoiManager() getBizId()  : " + bizId);
        return bizId;
    }

    public long getCityId() {
        long cityId = getCurrentPoi().getCityId();
        // Same fallback with -1; if the local value is also -1, -1 is returned.
        if (cityId == -1) {
            cityId = localCityId;
        }
        return cityId;
    }


    public String getCityName() {
        String cityName = getCurrentPoi().getCityName();
        // The local name replaces only an empty current name, and only if it is non-empty itself,
        // so the result may still be empty or null.
        if (TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(localCityName)) {
            cityName = localCityName;
        }
        return cityName;
    }

    public boolean isPoiValid() {
        boolean isPoiValid = getCurrentPoi().isPOIValid();
        // Reports valid when either the current entity is valid or a saved fallback id exists,
        // even if the current entity holds nothing.
        if (!isPoiValid && localPoiId != PoiEntity.INVALID_POI_ID) {
            isPoiValid = true;
        }
        return isPoiValid;
    }

    public String getStockPois() {
        String stockPois = getCurrentPoi().getStockPois();
        boolean isCurrentPoiInvalid = false;
        boolean isLocalPoiValid = false;

        // A current value that is null, empty or the string "-1" counts as missing; example:
        // current "-1" with local "7" returns "7", while current "" with local "" returns "".
        if (TextUtils.equals(stockPois, String.valueOf(-1)) || TextUtils.isEmpty(stockPois)) {
            isCurrentPoiInvalid = true;
        }
        if (!TextUtils.isEmpty(localStockPois) && !TextUtils.equals(localStockPois, String.valueOf(-1))) {
            isLocalPoiValid = true;
        }
        if (isCurrentPoiInvalid && isLocalPoiValid) {
            stockPois = localStockPois;
        }
        return stockPois;
    }

}
