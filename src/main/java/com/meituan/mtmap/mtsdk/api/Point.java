package com.meituan.mtmap.mtsdk.api;

/**
 * A point in a plane, such as projected meters.
 */
public class Point {
    public final double x;
    public final double y;

    public Point(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
