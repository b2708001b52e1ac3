// Stand-in for the third-party map SDK's circle (radius in metres).
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

public final class Circle {
    private final TencentMap map;
    private final CircleOptions options;

    public Circle(TencentMap map, CircleOptions options) {
        this.map = map;
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public void setCenter(LatLng center) {
        options.center = center;
        map.redraw();
    }

    public double getRadius() {
        return options.radius;
    }

    public void setRadius(double radius) {
        options.radius = radius;
        map.redraw();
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

    public void setStrokeColor(int strokeColor) {
        options.strokeColor = strokeColor;
        map.redraw();
    }

    public int getFillColor() {
        return options.fillColor;
    }

    public void setFillColor(int fillColor) {
        options.fillColor = fillColor;
        map.redraw();
    }

    public int getZIndex() {
        return options.zIndex;
    }

    public void setZIndex(int zIndex) {
        options.zIndex = zIndex;
        map.redraw();
    }

    public boolean isVisible() {
        return options.visible;
    }

    public void setVisible(boolean visible) {
        options.visible = visible;
        map.redraw();
    }

    public void remove() {
        map.remove(this);
    }
}
