/*
 * Holds the current POI selection state: a PoiLocation with its candidate PoiInfo list, the home
 * address, the action and source tags, and runtime-only fields that Gson skips because they are
 * transient. Every per-POI getter goes through getPOIInfo, which gives a value only when exactly
 * one PoiInfo is present. makePoiEntitySingle cuts a multi-POI list down to one entry so that
 * those getters return real values. It picks the entry by a requested delivery type and by the
 * last selected id from PoiCache or mLastCachedPoi. The static helpers take the entity as an
 * argument, and trimNonFreshPoi and makePoiEntitySingle change it in place.
 */
package com.meituan.retail.c.android.poi.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.retail.c.android.poi.base.PoiCache;
import com.meituan.retail.c.android.utils.CollectionUtils;
import com.meituan.retail.c.android.utils.LogUtils2;

import java.util.ArrayList;
import java.util.List;

public class PoiEntity {

    @SerializedName("requestStrategy")
    private int mRequestStrategy;

    @SerializedName("from")
    private String mFrom;

    @SerializedName("lastTime")
    private long lastTime;//上次操作时间

    @SerializedName("type")
    private int mAction;

    @SerializedName("poiLocation")
    private PoiLocation mPoiLocation;

    @SerializedName("homeAddress")
    private RetailLocation mHomeAddress;

    /**
     * Runtime-only and transient, so Gson neither writes nor reads it. getLastSelectedPoiId falls
     * back to this id when PoiCache finds no match.
     */
    private transient long mLastCachedPoi;

    private transient List<PoiInfo> mSelectablePoiInfoList;

    private transient ShippingAddress mShippingAddress;

    private transient boolean mNeedPoiLocationExtraInfo;//是否需要获取更多GeoLocationInfo

    /**
     * Sentinel returned by the id getters and getLastSelectedPoiId when there is no single POI or
     * no selection; getBizId reuses it for a missing biz id.
     */
    public static final long INVALID_POI_ID = -1;
    public static final String TAG = "PoiEntity";

    /**
     * Both constructors start with a non-null empty home address; setHomeAddress can still replace
     * it with null.
     */
    public PoiEntity(int action) {
        mAction = action;
        mFrom = "FROM_NONE";
        mHomeAddress = new RetailLocation();
    }

    public PoiEntity(int action, String from) {
        mAction = action;
        mFrom = from;
        mHomeAddress = new RetailLocation();
    }

    public long getLastTime() {
        return lastTime;

    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastCachedPoi() {
        return mLastCachedPoi;
    }

    public void setLastCachedPoi(long lastCachedPoi) {
        mLastCachedPoi = lastCachedPoi;
    }

    @NonNull
    public String getFrom() {
        // A null source, for example after setFrom(null), reads as "FROM_NONE", so callers never
        // get null here.
        return mFrom == null ? "FROM_NONE" : mFrom;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        mAction = action;
    }

    public List<PoiInfo> getSelectablePoiInfoList() {
        // Never returns null, but when nothing was set the result is a fresh empty list, so adding
        // to it does not change the entity.
        return mSelectablePoiInfoList == null ? new ArrayList<>(1) : mSelectablePoiInfoList;
    }

    public void setSelectablePoiInfoList(List<PoiInfo> poiInfoList) {
        // Null is ignored and the current list is kept; otherwise the elements are copied into a
        // list this entity owns, so later changes to the caller's list don't show here.
        if (poiInfoList == null) {
            return;
        }
        if (mSelectablePoiInfoList == null) {
            mSelectablePoiInfoList = new ArrayList<>();
        } else {
            mSelectablePoiInfoList.clear();
        }
        mSelectablePoiInfoList.addAll(poiInfoList);
    }

    public void setHomeAddress(RetailLocation homeAddress) {
        mHomeAddress = homeAddress;
    }

    public RetailLocation getHomeAddress() {
        return mHomeAddress;
    }

    public PoiLocation getPoiLocation() {
        return mPoiLocation;
    }

    public void setPoiLocation(PoiLocation poiLocation) {
        mPoiLocation = poiLocation;
    }

    public int getRequestStrategy() {
        return mRequestStrategy;
    }

    public void setRequestStrategy(int requestStrategy) {
        mRequestStrategy = requestStrategy;
    }

    public void setShippingAddress(ShippingAddress shippingAddress) {
        mShippingAddress = shippingAddress;
    }

    public ShippingAddress getShippingAddress() {
        return mShippingAddress;
    }

    public boolean isNeedPoiLocationExtraInfo() {
        return mNeedPoiLocationExtraInfo;
    }

    public void setNeedPoiLocationExtraInfo(boolean needPoiLocationExtraInfo) {
        mNeedPoiLocationExtraInfo = needPoiLocationExtraInfo;
    }

    /**
     * Returns the sole PoiInfo. It returns null when there is no location or the list is empty
     * (isValid), and also null when more than one candidate remains; e.g. list sizes 0, 1 and 3
     * give null, the element and null.
     */
    public PoiInfo getPOIInfo() {
        if (!isValid()) {
            return null;
        }
        if (getPoiLocation().poiInfoList.size() > 1) {
            return null;
        }
        return getPoiLocation().poiInfoList.get(0);
    }

    public long getPOIId() {
        PoiInfo info = getPOIInfo();
        // No single POI maps to INVALID_POI_ID (-1); every call is logged under "retail_poi".
        long poiId = info == null ? INVALID_POI_ID : info.poiId;
        LogUtils2.log("retail_poi", "PoiEntity  getPoiId  : " + poiId);
        return poiId;
    }

    public String getPoiName() {
        PoiInfo info = getPOIInfo();
        String poiName = info == null ? "" : info.poiName;
        LogUtils2.log("retail_poi", "PoiEntity  getPoiName  : " + poiName);
        return poiName;
    }

    public long getBizId() {
        PoiInfo info = getPOIInfo();
        long bizId = info == null ? INVALID_POI_ID : info.bizId;
        LogUtils2.log("retail_poi", "PoiEntity  getBizId  : " + bizId);
        return bizId;
    }

    public int getRealType() {
        PoiInfo info = getPOIInfo();
        return info == null ? -1 : info.realType;
    }
    public long getCityId(){
        PoiInfo info = getPOIInfo();
        return info == null ? -1L : info.cityId;
    }
    public String getCityName(){
        PoiInfo info = getPOIInfo();
        return info == null ? "" : info.cityName;
    }

    public String getStockPois() {
        PoiInfo info = getPOIInfo();
        // Both a missing POI and an empty or null stockPois give an empty string, never null.
        return info == null || TextUtils.isEmpty(info.stockPois) ? "" : info.stockPois;
    }

    public int getBanTips() {
        PoiLocation poiLocation = getPoiLocation();
        // Needs only the location, not a single POI, so banTips is read even when several POIs are
        // listed; no location gives 0.
        if (poiLocation == null) {
            return 0;
        }
        return poiLocation.banTips;
    }

    public boolean isPOIValid() {
        // True only when getPOIInfo finds exactly one POI whose id is not -1; it also logs through
        // getPOIId.
        return getPOIId() != INVALID_POI_ID;
    }

    public boolean isValid() {
        // Checks only that a location exists and CollectionUtils reports its poiInfoList
        // non-empty; it says nothing about how many entries there are.
        return mPoiLocation != null && !CollectionUtils.isEmpty(mPoiLocation.poiInfoList);
    }

    public static PoiEntity createEmpty() {
        return new PoiEntity(3);
    }

    public static PoiEntity createNone() {
        return new PoiEntity(-1);
    }

    public static PoiEntity copyOf(@NonNull PoiEntity poiEntity) {
        // Lists are copied into new ArrayLists, so adding or removing entries in the copy leaves
        // the source intact. The PoiInfo objects, the shipping address, the home address and the
        // other field values are shared references.
        PoiEntity result = new PoiEntity(poiEntity.getAction(), poiEntity.getFrom());
        if (poiEntity.getPoiLocation() != null) {
            PoiLocation poiLocation = new PoiLocation();
            poiLocation.poiInfoList = new ArrayList<>(1);
            poiLocation.poiInfoList.addAll(poiEntity.getPoiLocation().poiInfoList);
            poiLocation.poiTip = poiEntity.getPoiLocation().poiTip;
            // An empty source shipping list is not copied, so that field stays as new
            // PoiLocation() left it.
            if (!CollectionUtils.isEmpty(poiEntity.getPoiLocation().shippingAddressList)) {
                poiLocation.shippingAddressList = new ArrayList<>(1);
                poiLocation.shippingAddressList.addAll(poiEntity.getPoiLocation().shippingAddressList);
            }
            poiLocation.locationType = poiEntity.getPoiLocation().locationType;
            poiLocation.globalAddress = poiEntity.getPoiLocation().globalAddress;
            poiLocation.shippingAddressName = poiEntity.getPoiLocation().shippingAddressName;
            poiLocation.suggestedShippingAddress = poiEntity.getPoiLocation().suggestedShippingAddress;
            poiLocation.bannerUrl = poiEntity.getPoiLocation().bannerUrl;
            poiLocation.tip = poiEntity.getPoiLocation().tip;
            poiLocation.banTips = poiEntity.getPoiLocation().banTips;
            result.setPoiLocation(poiLocation);
        }
        if (!CollectionUtils.isEmpty(poiEntity.mSelectablePoiInfoList)) {
            result.mSelectablePoiInfoList = new ArrayList<>();
            result.mSelectablePoiInfoList.addAll(poiEntity.mSelectablePoiInfoList);
        }
        result.mRequestStrategy = poiEntity.mRequestStrategy;
        result.mShippingAddress = poiEntity.mShippingAddress;
        result.mNeedPoiLocationExtraInfo = poiEntity.mNeedPoiLocationExtraInfo;
        result.setHomeAddress(poiEntity.mHomeAddress);
        result.setLastCachedPoi(poiEntity.getLastCachedPoi());
        return result;
    }

    public static void trimNonFreshPoi(@NonNull PoiEntity entity) {
        PoiLocation poi = entity.getPoiLocation();
        if (poi == null || poi.poiInfoList == null) {
            return;
        }

        // Mutates the entity's location in place. Outside the delivery area
        // (LOCATE_NOT_IN_DELIVERED) every POI is dropped; otherwise only entries with bizId equal
        // to BIZ_ID_SHENGXIAN survive. For example, three entries with one such bizId leave a list
        // of one.
        if (poi.locationType == PoiLocation.LOCATE_NOT_IN_DELIVERED) {
            poi.poiInfoList.clear();
        } else {
            // The filtered entries go into a new list that then replaces the old one, so the loop
            // never modifies the list it is walking.
            List<PoiInfo> freshPois = new ArrayList<>();
            for (PoiInfo poiInfo : poi.poiInfoList) {
                if (poiInfo.bizId == PoiInfo.BIZ_ID_SHENGXIAN) {
                    freshPois.add(poiInfo);
                }
            }
            poi.poiInfoList = freshPois;
        }
    }

    /**
     * Joins ids with a trailing separator, e.g. ids 101 and 202 give "101_202_" and an empty list
     * gives "". In this class it feeds only the log in makePoiEntitySingle.
     */
    public static String makePoiListString(List<PoiInfo> poiList) {
        StringBuilder builder = new StringBuilder();
        for (PoiInfo poiInfo : poiList) {
            builder.append(poiInfo.poiId);
            builder.append("_");
        }
        return builder.toString();
    }

    /**
     * Finds which selectable POI was last chosen. It first takes PoiCache's answer for the
     * selectable list; if that is INVALID_POI_ID, it uses mLastCachedPoi, but only while that id
     * is still selectable. E.g. cache -1, last cached 7, selectable ids 5 and 7 give 7, while
     * selectable ids 5 and 6 give -1.
     */
    public static long getLastSelectedPoiId(@NonNull PoiEntity entity) {
        if (CollectionUtils.isEmpty(entity.getSelectablePoiInfoList())) {
            return PoiEntity.INVALID_POI_ID;
        }
        List<PoiInfo> infoList = entity.getSelectablePoiInfoList();
        long cachedPoiId = PoiCache.getLastSelectedPoi(infoList);
        if (cachedPoiId == PoiEntity.INVALID_POI_ID) {
            long lastPoiId = entity.getLastCachedPoi();
            if (lastPoiId == PoiEntity.INVALID_POI_ID) {
                return cachedPoiId;
            }
            for (PoiInfo poiInfo : entity.getSelectablePoiInfoList()) {
                if (lastPoiId == poiInfo.poiId) {
                    return lastPoiId;
                }
            }
        }
        return cachedPoiId;
    }

    public static void makePoiEntitySingle(@NonNull PoiEntity entity) {
        makePoiEntitySingle(entity, -1);
    }

    /**
     * Reduces a multi-POI location to one entry in place. Priority from lowest to highest: the
     * first entry, then the first entry carrying the delivery type (when type is not -1), then the
     * entry whose id getLastSelectedPoiId returns, if it carries the type or no type was given.
     */
    public static void makePoiEntitySingle(@NonNull PoiEntity entity, int type) {
        // There is nothing to choose when the location is invalid or already holds a single entry.
        if (!entity.isValid() || entity.getPoiLocation().poiInfoList.size() <= 1) {
            LogUtils2.log(TAG, "makePoiEntitySingle isSingle from=" + entity.getFrom()
                    + " poi=" + entity.getPOIId());
            return;
        }
        // Captured before the list is cleared so the log can still show the original ids.
        String orig = PoiEntity.makePoiListString(entity.getPoiLocation().poiInfoList);
        PoiInfo selectPOIInfo = entity.getPoiLocation().poiInfoList.get(0);
        if (type != -1) {
            for (PoiInfo poiInfo : entity.getPoiLocation().poiInfoList) {
                if (PoiEntity.containDeliveryType(poiInfo, type)) {
                    selectPOIInfo = poiInfo;
                    break;
                }
            }
        }
        long cachedPoiId = PoiEntity.getLastSelectedPoiId(entity);
        if (cachedPoiId != PoiEntity.INVALID_POI_ID) {
            for (PoiInfo poiInfo : entity.getPoiLocation().poiInfoList) {
                if (poiInfo.poiId == cachedPoiId) {
                    // A remembered POI lacking the requested type doesn't override the type match.
                    // E.g. with A(id 1, types [1]), B(id 2, types [2]), type 2 and remembered id
                    // 1, B stays selected.
                    if (type == -1 || PoiEntity.containDeliveryType(poiInfo, type)) {
                        selectPOIInfo = poiInfo;
                        break;
                    }
                }
            }
        }
        // only one poi should exist.
        entity.getPoiLocation().poiInfoList.clear();
        // With exactly one entry left, getPOIInfo and the getters built on it now return this POI.
        entity.getPoiLocation().poiInfoList.add(selectPOIInfo);
        LogUtils2.log(TAG, "makePoiEntitySingle from=" + entity.getFrom() + "poiList=" + orig + " selectPoi=" + selectPOIInfo.poiId);
    }

    public static boolean containDeliveryType(PoiInfo info, int type) {
        if (info == null) {
            return false;
        }
        // A POI with no delivery types never matches any type.
        if (CollectionUtils.isEmpty(info.deliveryTypes)) {
            return false;
        }
        return info.deliveryTypes.contains(type);
    }
}
