package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;

/**
 * An arc through three points: where it starts, a point it passes and where it ends.
 */
public class ArcOptions {
    private LatLng startPoint;
    private LatLng passedPoint;
    private LatLng endPoint;
    private float strokeWidth = 10;
    private int strokeColor = Color.BLUE;
    private float zIndex;
    private boolean visible = true;

    public ArcOptions point(LatLng start, LatLng passed, LatLng end) {
        this.startPoint = start;
        this.passedPoint = passed;
        this.endPoint = end;
        return this;
    }

    public ArcOptions strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public ArcOptions strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public ArcOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ArcOptions visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getStartPoint() {
        return startPoint;
    }

    public LatLng getPassedPoint() {
        return passedPoint;
    }

    public LatLng getEndPoint() {
        return endPoint;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean isVisible() {
        return visible;
    }
}
