package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

public interface ICircle extends IPolygonLayer {
    LatLng getCenter();

    void setCenter(LatLng center);

    double getRadius();

    void setRadius(double radius);

    void setCircleOpacity(float opacity);

    void setCircleStrokeOpacity(float opacity);
}
