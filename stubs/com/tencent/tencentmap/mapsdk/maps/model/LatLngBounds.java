// Stand-in for the third-party map SDK's geographic box: the box two corners span, whichever order they come in.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng corner, LatLng otherCorner) {
        southwest = new LatLng(Math.min(corner.latitude, otherCorner.latitude), Math.min(corner.longitude, otherCorner.longitude));
        northeast = new LatLng(Math.max(corner.latitude, otherCorner.latitude), Math.max(corner.longitude, otherCorner.longitude));
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && point.longitude >= southwest.longitude && point.longitude <= northeast.longitude;
    }
}
