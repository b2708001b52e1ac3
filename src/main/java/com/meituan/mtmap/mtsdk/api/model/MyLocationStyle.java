package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;

/**
 * How the my-location layer looks: the icon and its anchor, and the accuracy circle's colours.
 */
public class MyLocationStyle {
    private BitmapDescriptor locationIcon;
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;
    private int fillColor = Color.argb(40, 0, 120, 255);
    private int strokeColor = Color.argb(120, 0, 120, 255);
    private float strokeWidth = 1;
    private boolean myLocationShowing = true;

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        this.locationIcon = icon;
        return this;
    }

    public MyLocationStyle anchor(float u, float v) {
        this.anchorU = u;
        this.anchorV = v;
        return this;
    }

    public MyLocationStyle radiusFillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public MyLocationStyle strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public MyLocationStyle strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public MyLocationStyle showMyLocation(boolean show) {
        this.myLocationShowing = show;
        return this;
    }

    public BitmapDescriptor getLocationIcon() {
        return locationIcon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getFillColor() {
        return fillColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public boolean isMyLocationShowing() {
        return myLocationShowing;
    }
}
