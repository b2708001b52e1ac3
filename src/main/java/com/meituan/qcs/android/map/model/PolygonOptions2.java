/*
 * Fluent builder of polygon settings for QcsMap.addPolygon, collecting vertices in call order. The
 * constructor sets stroke width 10, visible and zIndex 0 with an empty point list. toMapOptions
 * converts each vertex and returns them with width, stroke colour, fill colour, zIndex and
 * visibility as the mapsdk's PolylineOptions2.
 */
package com.meituan.qcs.android.map.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 包含了多边形的所有属性
 * 多边形的点由纬度和经度定义。在地图上多边由着色覆盖。
 * 你可以通过修改{@link #strokeWidth(float)}和 {@link #strokeColor(int)}来改变多边形的边框
 * 你也可以定义一个颜色通过{@link #fillColor(int)}
 */

public class PolygonOptions2 {
    private int strokeColor;
    private int fillColor;
    /**
     * Final and only ever appended to: addPoints adds, nothing removes, and duplicates are kept.
     */
    private final List<LatLng> points;
    private float strokeWidth;
    private boolean visible;
    private int zIndex;

    public PolygonOptions2() {
        this.strokeColor = -7829368;
        this.fillColor = -16711936;
        this.points = new ArrayList();
        this.strokeWidth = 10.0F;
        this.visible = true;
        this.zIndex = 0;
    }

    public PolygonOptions2 addPoints(@NonNull Iterable<LatLng> points) {
        // The null check returns this unchanged, despite the NonNull annotation.
        if (points == null) {
            return this;
        } else {
            // Points are gathered into a local list first, so if iterating or casting fails
            // partway, nothing is added to this builder.
            ArrayList list = new ArrayList();
            Iterator iterator = points.iterator();

            while (iterator.hasNext()) {
                LatLng point = (LatLng) iterator.next();
                list.add(point);
            }

            // Appends after existing points: adding [A, B] and then [C] gives [A, B, C].
            this.points.addAll(list);
            return this;
        }
    }

    public PolygonOptions2 strokeWidth(float width) {
        this.strokeWidth = width;
        return this;
    }

    public PolygonOptions2 strokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public PolygonOptions2 fillColor(int color) {
        this.fillColor = color;
        return this;
    }

    public PolygonOptions2 zIndex(int zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public PolygonOptions2 visible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public String toString() {
        return "PolygonOptions[points:" + this.points + ",strokeColor:" + this.strokeColor + ",fillColor:" + this
                .fillColor + ",strokeWidth:" + this.strokeWidth + ",isVisible:" + this.visible + "zIndex:" + this
                .zIndex + "]";
    }


    /**
     * These options as the vendor-neutral map's polygon options.
     */
    public com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2 toMapOptions() {
        List<com.sankuai.meituan.mapsdk.maps.model.LatLng> mapPoints = new ArrayList<>();
        // Each vertex goes through toMapLatLng in list order, so the converted shape keeps the
        // order points were added.
        for (LatLng point : points) {
            mapPoints.add(point.toMapLatLng());
        }
        // The stroke width is sent through setWidth, and a new options object is built on every
        // call.
        return new com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2().addPoints(mapPoints).setWidth(strokeWidth)
                .setStrokeColor(strokeColor).setFillColor(fillColor).setZIndex(zIndex).setVisible(visible);
    }
}
