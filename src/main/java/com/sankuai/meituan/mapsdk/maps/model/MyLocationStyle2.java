/*
 * Holds the look of the location marker: icon, anchor, dot fill and stroke, z order, rotation,
 * visibility and timing. Setters return this so calls can be chained, and getters read the fields,
 * with getIcon falling back to a bundled asset.
 */
package com.sankuai.meituan.mapsdk.maps.model;

import android.graphics.Color;

/**
 * 定位标的可视化选项。
 */
public class MyLocationStyle2 {
    private BitmapDescriptor2 icon;
    /**
     * An anchor of 0.5, 0.5 puts the icon's centre on the location, and no setter changes it, so
     * it stays at the centre.
     */
    private float anchorU = 0.5f;
    private float anchorV = 0.5f;

    /**
     * The defaults are a half-transparent blue fill (alpha 100 of 255) and an opaque blue stroke.
     */
    private int fillColor = Color.argb(100, 0, 0, 180);
    private int strokeColor = Color.argb(255, 0, 0, 220);
    private float strokeWidth = 1;
    private int zIndex = 0;
    private float rotation;
    private boolean visible = true;
    private long pulseDuration = 2000;
    private long fadeDuration = 300;
    /**
     * Records whether setIcon was called, separately from whether icon is null.
     */
    private boolean iconSet = false;

    public MyLocationStyle2() {
    }

    /**
     * 设置定位标的图标。
     *
     * @param icon 表示定位标的位图对象
     * @return 定位标的可视化选项
     */
    public MyLocationStyle2 setIcon(BitmapDescriptor2 icon) {
        this.icon = icon;
        iconSet = true;
        return this;
    }

    /**
     * 设置定位标的圆点区域填充颜色。
     *
     * @param fillColor 定位标的圆点填充色 使用int类型表示，使用{@link android.graphics.Color}十六进制对照表。
     * @return 定位标的可视化选项
     */
    public MyLocationStyle2 setFillColor(int fillColor) {
        this.fillColor = fillColor;
        return this;
    }

    /**
     * 设置定位标的圆点边线颜色。
     *
     * @param strokeColor  定位标的圆点线颜色
     * 使用int类型表示，使用{@link android.graphics.Color}十六进制对照表
     * @return 定位标的可视化选项
     */
    public MyLocationStyle2 setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    /**
     * 设置定位标的圆点边线宽度。
     *
     * @param strokeWidth 定位标的圆点线宽
     * @return 定位标的可视化选项
     */
    public MyLocationStyle2 setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    /**
     * 设置定位标的覆盖物的z轴顺序。
     *
     * @param zIndex z轴顺序
     * @return 定位标的覆盖物的可视化选项
     */
    public MyLocationStyle2 setZIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /**
     * 返回定位标的所使用的图标。
     * @return 定位标的所使用的图标；
     * 如果没有调用过{@link MyLocationStyle2#setIcon}方法设置定位标的图标，则返回默认的图片。
     */
    public BitmapDescriptor2 getIcon() {
        // Falls back to the default asset when setIcon was never called or was called with null;
        // while iconSet stays false, each call loads the asset again rather than reusing the
        // stored one.
        if (!iconSet || icon == null) {
            icon = BitmapDescriptorFactory2.fromAsset("default_location.png");
        }
        return icon;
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

    public int getZIndex() {
        return zIndex;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isVisible() {
        return visible;
    }

    public long getFadeDuration() { return fadeDuration; }
}
