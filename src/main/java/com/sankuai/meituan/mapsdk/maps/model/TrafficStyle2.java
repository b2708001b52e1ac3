package com.sankuai.meituan.mapsdk.maps.model;

import java.io.Serializable;

/**
 * How the traffic layer draws roads: a fill and a stroke colour per congestion level, and widths.
 */
public final class TrafficStyle2 implements Serializable {
    private int smoothColor;
    private int smoothStrokeColor;
    private int slowColor;
    private int slowStrokeColor;
    private int congestedColor;
    private int congestedStrokeColor;
    private int seriousCongestedColor;
    private int seriousCongestedStrokeColor;
    private int width;
    private int strokeWidth;

    public int getSmoothColor() {
        return smoothColor;
    }

    public int getSmoothStrokeColor() {
        return smoothStrokeColor;
    }

    public int getSlowColor() {
        return slowColor;
    }

    public int getSlowStrokeColor() {
        return slowStrokeColor;
    }

    public int getCongestedColor() {
        return congestedColor;
    }

    public int getCongestedStrokeColor() {
        return congestedStrokeColor;
    }

    public int getSeriousCongestedColor() {
        return seriousCongestedColor;
    }

    public int getSeriousCongestedStrokeColor() {
        return seriousCongestedStrokeColor;
    }

    public int getWidth() {
        return width;
    }

    public int getStrokeWidth() {
        return strokeWidth;
    }
}
