/*
 * Fluent builder of circle settings for QcsMap.addCircle. The constructor sets the defaults:
 * stroke width 10, visible, radius 0, zIndex 0, no centre. Each setter returns this for chaining.
 * toMapOptions copies every setting into a new mapsdk CircleOptions2 and converts the centre only
 * when one was set.
 */
package com.meituan.qcs.android.map.model;

import android.support.annotation.NonNull;

/**
 * 用来构建Circle的选项信息
 */

public class CircleOptions2 {
    private int strokeColor;
    private int fillColor;
    private float strokeWidth;
    /**
     * Set true by the constructor; no setter here changes it, and toMapOptions passes it on.
     */
    private boolean visible;
    private double radius;
    private LatLng center;
    private int zIndex;

    public CircleOptions2() {
        this.strokeColor = -7829368;
        this.fillColor = -16711936;
        this.strokeWidth = 10.0F;
        this.visible = true;
        this.radius = 0.0D;
        this.zIndex = 0;
        // Null until center is called; toMapOptions then leaves the centre unset on the converted
        // options.
        this.center = null;
    }

    public CircleOptions2 center(@NonNull LatLng center) {
        this.center = center;
        return this;
    }

    /**
     * Stored as given, in the units the converted options expect, with no range check; 0 stays the
     * default.
     */
    public CircleOptions2 radius(double radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions2 strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public CircleOptions2 strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public CircleOptions2 fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public CircleOptions2 zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }


    public String toString() {
        return "CircleOptions[center:" + this.center + "radius:" + this.radius +
                ",strokeColor:" + this.strokeColor + ",fillColor:" + this.fillColor +
                ",strokeWidth:" + this.strokeWidth + ",isVisible:" + this.visible + "zIndex:" + this.zIndex
                + "]";
    }

    /**
     * These options as the vendor-neutral map's.
     */
    public com.sankuai.meituan.mapsdk.maps.model.CircleOptions2 toMapOptions() {
        // Builds new options on every call, so later changes to this builder don't reach options
        // already converted.
        com.sankuai.meituan.mapsdk.maps.model.CircleOptions2 options = new com.sankuai.meituan.mapsdk.maps.model.CircleOptions2()
                .setRadius(radius).setStrokeWidth(strokeWidth).setStrokeColor(strokeColor).setFillColor(fillColor)
                .setZIndex(zIndex).setVisible(visible);
        // The centre goes through LatLng.toMapLatLng, which gives a new mapsdk point each time.
        return center == null ? options : options.setCenter(center.toMapLatLng());
    }
}
