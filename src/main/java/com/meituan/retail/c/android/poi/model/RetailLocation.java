/*
 * Extends the platform Location with store name, service-area flag, city and address, each mapped
 * to a JSON key for Gson. Instances are built empty, copied from another Location, or derived from
 * a PoiInfo, and isValid tells whether coordinates were set.
 */
package com.meituan.retail.c.android.poi.model;

import android.location.Location;
import android.support.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

/**
 * 代表一个定位服务地址，包含了定位地址标识、定位地址、定位地址所在城市等信息
 */
public class RetailLocation extends Location {

    private static final String TAG = "RetailLocation";

    @SerializedName("poiName")
    private String poiName;

    // 是否在配送范围内
    @SerializedName("inServiceArea")
    private boolean inServiceArea;

    // 定位地址对应的城市名称
    @SerializedName("cityName")
    private String cityName;
    // 定位地址对应的城市ID
    @SerializedName("cityId")
    private long cityId = -1l;


    @SerializedName("address")
    private String address;

    public RetailLocation() {
        // Sets the provider name of the new Location to retail.
        super("retail");
    }

    public RetailLocation(Location location) {
        // Copies the platform fields such as coordinates and time; the fields declared here keep
        // their defaults, so cityId is -1.
        super(location);
    }

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }

    public boolean isInServiceArea() {
        return inServiceArea;
    }

    public void setInServiceArea(boolean inServiceArea) {
        this.inServiceArea = inServiceArea;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    /**
     * Returns -1 until a city id is set or parsed.
     */
    public long getCityId() {
        return cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isValid() {
        // Treats exactly 0.0 for both latitude and longitude as unset; (0.0, 121.5) still counts
        // as valid.
        return getLatitude() != 0.0d || getLongitude() != 0.0d;
    }

    public static RetailLocation fromPoiInfo(@NonNull PoiInfo poiInfo) {
        RetailLocation rl = new RetailLocation();
        rl.setAddress(poiInfo.address);
        // The poi name is filled from the store address, like address itself.
        rl.setPoiName(poiInfo.address);
        rl.setLatitude(poiInfo.latitude);
        rl.setLongitude(poiInfo.longitude);
        rl.setCityId(poiInfo.cityId);
        rl.setCityName(poiInfo.cityName);
        return rl;
    }
}
