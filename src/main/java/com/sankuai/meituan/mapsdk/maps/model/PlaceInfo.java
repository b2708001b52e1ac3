/*
 * Holds a place's name and address, exposed through getters only.
 */
package com.sankuai.meituan.mapsdk.maps.model;

public class PlaceInfo {
    // POI名称
    private String name;
    // POI地址
    private String address;

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

}
