package com.sankuai.meituan.mapsdk.maps;

import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;

/**
 * What a camera update does, by type, with the values it does it with: 0 zoom in, 1 zoom out,
 * 2 zoom to, 3 zoom by, 4 zoom by about a focus, 5 scroll by, 6 camera position, 7 target,
 * 8 target and zoom, 9 bounds with one padding, 10 bounds with a padding per side, 11 scroll by,
 * 12 bounds in a sized view, 13 bounds with horizontal and vertical padding.
 */
public final class CameraUpdateBuilder {
    public int type = -1;
    public float zoom;
    public float amount;
    public int focusX;
    public int focusY;
    public float scrollX;
    public float scrollY;
    public CameraPosition2 cameraPosition;
    public LatLng latLng;
    public LatLng latLngZoom;
    public float targetZoom;
    public LatLngBounds2 bounds;
    public int padding;
    public LatLngBounds2 rectBounds;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;
    public LatLngBounds2 sizedBounds;
    public int width;
    public int height;
    public int sizedPadding;
    public LatLngBounds2 xyBounds;
    public int paddingX;
    public int paddingY;

    public void setZoom(float zoom) {
        this.type = 2;
        this.zoom = zoom;
    }

    public void setCameraPosition(CameraPosition2 cameraPosition) {
        this.type = 6;
        this.cameraPosition = cameraPosition;
    }

    public void setLatLng(LatLng latLng) {
        this.type = 7;
        this.latLng = latLng;
    }

    public void setLatLngZoom(LatLng latLng, float zoom) {
        this.type = 8;
        this.latLngZoom = latLng;
        this.targetZoom = zoom;
    }

    public void setLatLngBounds(LatLngBounds2 bounds, int padding) {
        this.type = 9;
        this.bounds = bounds;
        this.padding = padding;
    }

    public void setLatLngBoundsWithPadding(LatLngBounds2 bounds, int left, int top, int right, int bottom) {
        this.type = 10;
        this.rectBounds = bounds;
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }
}
