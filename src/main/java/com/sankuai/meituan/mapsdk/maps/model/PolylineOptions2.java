/*
 * Collects the points and drawing settings of a polyline through chained setters and hands them
 * back through getters.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Color;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults are width 10, gray fill, green stroke, z-index 0 and visible.
 */
public final class PolylineOptions2 {

    private int fillColor;
    private List<LatLng> points;
    private float width;
    private boolean visible;
    private float zIndex;
    private int strokeColor;

    /**
     * Every field is set here, so a fresh instance starts with an empty, writable point list.
     */
    public PolylineOptions2() {
        width = 10;
        fillColor = Color.GRAY;
        strokeColor = Color.GREEN;
        points = new ArrayList<>();
        visible = true;
        zIndex = 0F;
    }

    /**
     * Appends to the current points rather than replacing them, and keeps duplicates; copying into
     * a new list first lets the caller pass getPoints()'s own list, which then doubles, instead of
     * changing a list while it is being iterated.
     */
    public PolylineOptions2 addPoints(@NonNull Iterable<LatLng> points) {
        List<LatLng> list = new ArrayList<>();
        for (LatLng point : points) {
            list.add(point);
        }
        this.points.addAll(list);
        return this;
    }

    public  PolylineOptions2 setWidth(float width) {
        this.width = width;
        return this;
    }


    public  PolylineOptions2 setFillColor(int color) {
        this.fillColor = color;
        return this;
    }


    public PolylineOptions2 setZIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolylineOptions2 setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public PolylineOptions2 setStrokeColor(int color) {

        this.strokeColor = color;
        return this;
    }

    /**
     * Returns the live list, so changes made through it alter these options.
     */
    public List<LatLng> getPoints() {
        return this.points;
    }

    public float getWidth() {
        return width;
    }

    public int getFillColor() {
        return fillColor;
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
