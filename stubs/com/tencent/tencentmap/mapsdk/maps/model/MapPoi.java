// Stand-in for the third-party map SDK's base-map point of interest that a tap hit.
package com.tencent.tencentmap.mapsdk.maps.model;

public class MapPoi {
    public final String name;
    public final LatLng position;

    public MapPoi(String name, LatLng position) {
        this.name = name;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public LatLng getPosition() {
        return position;
    }
}
