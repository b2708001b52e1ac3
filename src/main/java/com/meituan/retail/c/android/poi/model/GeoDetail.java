package com.meituan.retail.c.android.poi.model;

/**
 * The address of a position, as the geo lookup answers it: city, address, and whether the
 * position lies in an area that stores deliver to.
 */
public class GeoDetail {
    private long cityId;
    private String cityName;
    private String address;
    private boolean inServiceArea;

    public long getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public String getAddress() {
        return address;
    }

    public boolean isInServiceArea() {
        return inServiceArea;
    }
}
