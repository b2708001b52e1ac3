/*
 * Handle to a polygon on the map, returned by QcsMap.addPolygon; it can be restyled, reshaped one
 * vertex or all vertices at a time, hidden, restacked or removed.
 */
package com.meituan.qcs.android.map.interfaces;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.model.LatLng;

import java.util.List;

/**
 * 包含了多边形的所有的属性
 */

public interface Polygon2 {

    void remove();

    void setStrokeWidth(float width);

    void setStrokeColor(int color);

    void setPoint(int index,LatLng latLng);

    void setPoints(@NonNull List<LatLng> points);

    void setVisible(boolean visible);

    void setZIndex(float zIndex);
}
