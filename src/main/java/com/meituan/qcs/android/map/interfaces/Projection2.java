/*
 * Converts between LatLng and screen points relative to the map view's top-left corner, and gives
 * the visible area as a VisibleRegion2.
 */
package com.meituan.qcs.android.map.interfaces;

import android.graphics.Point;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * 提供了经纬度转换为相对于此TextureMapView的左上角的屏幕坐标的功能。 反之亦然
 */
public interface Projection2 {
    Point toScreenLocation(LatLng latLng);

    VisibleRegion2 getVisibleRegion();

    LatLng fromScreenLocation(Point point);
}
