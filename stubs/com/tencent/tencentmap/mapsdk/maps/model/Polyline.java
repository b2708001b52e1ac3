// Stand-in for the third-party map SDK's polyline.
package com.tencent.tencentmap.mapsdk.maps.model;

import com.tencent.tencentmap.mapsdk.maps.TencentMap;

import java.util.List;

public final class Polyline {
    private final TencentMap map;
    private final PolylineOptions options;

    public Polyline(TencentMap map, PolylineOptions options) {
        this.map = map;
        this.options = options;
    }

    public List<LatLng> getPoints() {
        return options.points;
    }

    public void setPoints(List<LatLng> points) {
        options.points.clear();
        options.points.addAll(points);
        map.redraw();
    }

    public int getColor() {
        return options.color;
    }

    public void setColor(int color) {
        options.color = color;
        map.redraw();
    }

    /** The per-point colours (colour, then the index it starts at), or null. */
    public int[][] getColors() {
        return options.colors == null ? null : new int[][]{options.colors, options.colorIndexes};
    }

    public BitmapDescriptor getArrowTexture() {
        return options.arrow ? options.arrowTexture : null;
    }

    public float getWidth() {
        return options.width;
    }

    public void setWidth(float width) {
        options.width = width;
        map.redraw();
    }

    public float getAlpha() {
        return options.alpha;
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

    public boolean isClickable() {
        return options.clickable;
    }

    public void remove() {
        map.remove(this);
    }
}
