package com.meituan.qcs.android.map.model;

import java.util.ArrayList;
import android.graphics.Color;

import java.util.List;

/**
 * HeatmapOptions定义了用于产生热图的选项。
 */

public class HeatmapOptions {

    // 点的列表
    private List<WeightedLatLng2> points;
    // 点扩散的半径
    private int radius = 20;
    // 不透明度
    private float opacity = 0.7f;
    // 每一个颜色范围都由两种颜色组成，相邻范围相邻。但是，两个范围的颜色梯度两端的颜色对应于它们的颜色梯度和中间的颜色光谱。
    // 例如，Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)
    private int[] gradientColors = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
    // 每个梯度的起始范围为0~1
    // e.g. {0.2f, 1.0f}
    private float[] gradientStartPoints = {0.2f, 1.0f};

    /**
     * The list is kept by reference, not copied, so later changes made by the caller show up here.
     */
    public HeatmapOptions points(List<WeightedLatLng2> PointsIn) {
        points = PointsIn;
        return this;
    }

    public HeatmapOptions radius(int radiusIn) {
        radius = radiusIn;
        return this;
    }

    /**
     * gradientColors and gradientStartPoints pair up by index, so give both arrays the same
     * length. Each default array has two entries.
     */
    public HeatmapOptions gradientColors(int[] gradientColorsIn) {
        gradientColors = gradientColorsIn;
        return this;
    }

    /**
     * Start points lie in 0 to 1. With the defaults, the first color begins at 0.2 and the second
     * at 1.0.
     */
    public HeatmapOptions gradientStartPoints(float[] gradientStartPointsIn) {
        gradientStartPoints = gradientStartPointsIn;
        return this;
    }

    /**
     * Default opacity is 0.7, and radius defaults to 20.
     */
    public HeatmapOptions opacity(float opacityIn) {
        opacity = opacityIn;
        return this;
    }

    /**
     * The heat map as circles of the vendor-neutral map, one a point: the radius is the spread
     * (pixels at the given metres a pixel), the colour that of the gradient at the point's share
     * of the heaviest weight, drawn at the opacity.
     */
    public List<com.sankuai.meituan.mapsdk.maps.model.CircleOptions2> toMapCircles(double metersPerPixel) {
        List<com.sankuai.meituan.mapsdk.maps.model.CircleOptions2> circles = new ArrayList<>();
        if (points == null) {
            return circles;
        }
        double heaviest = 0;
        for (WeightedLatLng2 point : points) {
            heaviest = Math.max(heaviest, point.weight);
        }
        for (WeightedLatLng2 point : points) {
            int color = colorAt(heaviest > 0 ? (float) (point.weight / heaviest) : 1f);
            color = Color.argb(Math.round(Color.alpha(color) * opacity), Color.red(color), Color.green(color), Color.blue(color));
            circles.add(new com.sankuai.meituan.mapsdk.maps.model.CircleOptions2().setCenter(point.latLng.toMapLatLng())
                    .setRadius(radius * metersPerPixel).setFillColor(color).setStrokeColor(color).setStrokeWidth(0));
        }
        return circles;
    }

    /**
     * The gradient's colour at a share: that of the last start point at or below it (the first
     * colour below every start point).
     */
    private int colorAt(float share) {
        int color = gradientColors[0];
        for (int i = 0; i < gradientColors.length && i < gradientStartPoints.length; i++) {
            if (share >= gradientStartPoints[i]) {
                color = gradientColors[i];
            }
        }
        return color;
    }
}
