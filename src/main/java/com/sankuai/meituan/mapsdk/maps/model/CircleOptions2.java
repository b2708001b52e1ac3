/*
 * Chainable circle settings: each setter stores its argument and returns this, and each getter
 * returns the stored value. Nothing is validated, so a negative radius or a null center passes
 * through as given.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.support.annotation.NonNull;

public final class CircleOptions2 {

    /**
     * Defaults for any setter never called: fill and stroke colors as packed ints, stroke width
     * 10, visible, radius 0, z-index 0.
     */
    private int fillColor = -7829368;
    private float strokeWidth = 10.0F;
    private boolean visible = true;
    private double radius = 0.0D;
    private float zIndex = 0.0F;
    private LatLng center = null;
    private int strokeColor = -16711936;

    public CircleOptions2() {
    }

    public CircleOptions2 setCenter(@NonNull LatLng center) {
        this.center = center;
        return this;
    }

    public CircleOptions2 setRadius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions2 setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions2 setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    public CircleOptions2 setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions2 setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public CircleOptions2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public LatLng getCenter() {
        return this.center;
    }

    public double getRadius() {
        return this.radius;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public int getFillColor() {
        return this.fillColor;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getZIndex() {
        return this.zIndex;
    }

    public boolean isVisible() {
        return this.visible;
    }
}
