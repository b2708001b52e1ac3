/*
 * Serializable holder of map view start settings: traffic style, zoom mode, center and an integer
 * zoom level. Each getter returns its field, which is null, or 0 for the zoom level, until
 * assigned.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;

import java.io.Serializable;

public final class MapViewOptions implements Serializable {

    private TrafficStyle2 trafficStyle;
    private ZoomMode zoomMode;
    private LatLng mapCenter;
    private int zoomLevel;

    public TrafficStyle2 getTrafficStyle() {
        return trafficStyle;
    }

    public ZoomMode getZoomMode() {
        return zoomMode;
    }

    public LatLng getMapCenter() {
        return mapCenter;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }



}
