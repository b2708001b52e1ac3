/*
 * Mutable holder that gathers one store-location result: the parsed PoiLocation, the home
 * location, selectable and switch candidate stores, the chosen shipping address, and request
 * details such as strategy, action, source and the last cached store id. Callers fill it through
 * its setters and read it through its getters. Unlike the other models it is not Serializable.
 */
package com.meituan.retail.c.android.poi.model;

import android.support.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * POI定位结果集
 */

public class PoiResult {

    /**
     * Values for switchStrategy; a new result starts with SWITCH_STRATEGY_NORMAL.
     */
    public static final String SWITCH_STRATEGY_NORMAL = "SWITCH_STRATEGY_NORMAL";
    public static final String SWITCH_STRATEGY_APP_OPENED = "SWITCH_STRATEGY_APP_OPENED";
    public static final String SWITCH_STRATEGY_SCAN = "SWITCH_STRATEGY_SCAN";

    private PoiLocation poiLocation;

    private RetailLocation mHomeAddress;

    private List<PoiInfo> mSelectablePoiInfoList;

    private int requestStrategy;

    /**
     * Starts at 4 and keeps it until setAction is called.
     */
    private int mAction = 4;

    private String mFrom = "FROM_NONE";

    private boolean needPoiLocationExtraInfo = false;

    /**
     * Holds -1 until setLastCachedPoi stores a store id.
     */
    private long mLastCachedPoi = -1;

    private ShippingAddress shippingAddress;

    private List<PoiInfo> switchPoiInfo;

    private String switchStrategy = SWITCH_STRATEGY_NORMAL;

    public PoiResult() {
    }

    public long getLastCachedPoi() {
        return mLastCachedPoi;
    }

    public void setLastCachedPoi(long poiId) {
        this.mLastCachedPoi = poiId;
    }

    /**
     * May be null: nothing sets it at construction and the setter accepts null.
     */
    @Nullable
    public List<PoiInfo> getSelectablePoiInfoList() {
        return mSelectablePoiInfoList;
    }

    public void setSelectablePoiInfoList(@Nullable List<PoiInfo> selectablePoiInfoList) {
        this.mSelectablePoiInfoList = selectablePoiInfoList;
    }

    public PoiLocation getPoiLocation() {
        return poiLocation;
    }

    public void setPoiLocation(PoiLocation poiLocation) {
        this.poiLocation = poiLocation;
    }

    public RetailLocation getHomeAddress() {
        return mHomeAddress;
    }

    /**
     * Replaces the location returned by getHomeAddress.
     */
    public void setHomeAddress(RetailLocation shippingAddress) {
        this.mHomeAddress = shippingAddress;
    }

    public int getRequestStrategy() {
        return requestStrategy;
    }

    public void setRequestStrategy(int requestStrategy) {
        this.requestStrategy = requestStrategy;
    }

    public String getFrom() {
        return mFrom;
    }

    public void setFrom(String from) {
        this.mFrom = from;
    }

    public int getAction() {
        return mAction;
    }

    public void setAction(int action) {
        this.mAction = action;
    }

    public void setShippingAddress(ShippingAddress address){
        this.shippingAddress = address;
    }

    public ShippingAddress getShippingAddress(){
        return shippingAddress;
    }

    public boolean isNeedPoiLocationExtraInfo() {
        return needPoiLocationExtraInfo;
    }

    public void setNeedPoiLocationExtraInfo(boolean needPoiLocationExtraInfo) {
        this.needPoiLocationExtraInfo = needPoiLocationExtraInfo;
    }

    public String getSwitchStrategy() {
        return switchStrategy;
    }

    public void setSwitchStrategy(String strategy) {
        this.switchStrategy = strategy;
    }

    /**
     * Null until setSwitchPoiInfo is called; the list is stored as given, not copied.
     */
    public List<PoiInfo> getSwitchPoiInfo() {
        return switchPoiInfo;
    }

    public void setSwitchPoiInfo(List<PoiInfo> switchPoiInfo) {
        this.switchPoiInfo = switchPoiInfo;
    }

    /**
     * Annotation with no members kept only in source, so it has no effect at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface switchStrategy {
    }

}
