/*
 * Handle to a circle drawn on the map, returned by QcsMap.addCircle; its setters change the circle
 * afterwards and remove takes it off the map.
 */
package com.meituan.qcs.android.map.interfaces;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.model.LatLng;

/**
 * 包含了绘制在地图上的圆的所有的属性。
 */

public interface Circle2 {

    void remove();

    void setRadius(double radius);

    void setStrokeWidth(float width);

    void setStrokeColor(int color);

    void setCenter(@NonNull LatLng center);

    void setFillColor(int color);

    void setZIndex(int index);
}
