package com.meituan.mtmap.mtsdk.api.model;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * An arrow along a line of points: its width, height, colours and whether it is drawn as a 3D
 * model.
 */
public class ArrowOptions {
    public enum HeightUnit {
        Meter, Pixel
    }

    private final List<LatLng> points = new ArrayList<>();
    private float width = 10;
    private float height = 5;
    private HeightUnit unit = HeightUnit.Pixel;
    private int color = Color.WHITE;
    private int topSurfaceColor = Color.WHITE;
    private int outlineColor = Color.GRAY;
    private float minPitch;
    private float zIndex;
    private boolean model3D = true;

    public ArrowOptions points(List<LatLng> points) {
        this.points.clear();
        this.points.addAll(points);
        return this;
    }

    public ArrowOptions width(float width) {
        this.width = width;
        return this;
    }

    public ArrowOptions height(float height, HeightUnit unit) {
        this.height = height;
        this.unit = unit;
        return this;
    }

    public ArrowOptions color(int color) {
        this.color = color;
        return this;
    }

    public ArrowOptions topSurfaceColor(int color) {
        this.topSurfaceColor = color;
        return this;
    }

    public ArrowOptions outlineColor(int color) {
        this.outlineColor = color;
        return this;
    }

    public ArrowOptions minPitch(float minPitch) {
        this.minPitch = minPitch;
        return this;
    }

    public ArrowOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public ArrowOptions set3DModel(boolean model3D) {
        this.model3D = model3D;
        return this;
    }

    public List<LatLng> getPoints() {
        return points;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public HeightUnit getUnit() {
        return unit;
    }

    public int getColor() {
        return color;
    }

    public int getTopSurfaceColor() {
        return topSurfaceColor;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public float getMinPitch() {
        return minPitch;
    }

    public float getZIndex() {
        return zIndex;
    }

    public boolean is3DModel() {
        return model3D;
    }
}
