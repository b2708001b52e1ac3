/*
 * Declares a line layer for an arc given by start, pass-through and end points, with stroke color
 * and width.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

public interface IArc extends ILineLayer {
    public void point(LatLng start, LatLng passed, LatLng end);

    void setStrokeColor(int color);

    int getStrokeColor();

    void setStrokeWidth(float width);

    float getStrokeWidth();

    LatLng getStart();

    LatLng getPassed();

    LatLng getEnd();
}
