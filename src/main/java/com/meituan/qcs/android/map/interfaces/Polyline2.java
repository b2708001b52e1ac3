/*
 * Handle to a polyline on the map, returned by QcsMap.addPolyline; its setters change width,
 * colours, points, visibility and stacking after it is drawn.
 */
package com.meituan.qcs.android.map.interfaces;

import com.meituan.qcs.android.map.model.LatLng;

import java.util.List;

/**
 * 包含了折线所有的属性
 */

public interface Polyline2 {

    void remove();

    void setWidth(float width);

    void setColor(int color);

    void setPoints(List<LatLng> points);

    void setBorderColor(int color);

    void setVisible(boolean visible);

    void setZIndex(int zIndex);

}
