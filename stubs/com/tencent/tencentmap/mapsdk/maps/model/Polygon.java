// Stand-in for the third-party map SDK's polygon.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.List;

public final class Polygon {
    private final TencentMap map;
    private final PolygonOptions options;

    public Polygon(TencentMap map, PolygonOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public float getStrokeWidth() {
        return options.strokeWidth;
    }

    public void setStrokeWidth(float strokeWidth) {
        options.strokeWidth = strokeWidth;
        map.redraw();
    }

    public int getStrokeColor() {
        return options.strokeColor;
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public int getZIndex() {
        return options.zIndex;
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void remove() {
        map.remove(this);
    }
}
