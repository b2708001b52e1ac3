// Stand-in for the third-party map SDK's traffic colours and line widths.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class TrafficStyle {
    int smoothColor, smoothStrokeColor, slowColor, slowStrokeColor, congestedColor, congestedStrokeColor,
            seriousCongestedColor, seriousCongestedStrokeColor, width, strokeWidth;

    public void setSmoothColor(int color) { smoothColor = color; }

    public void setSmoothStrokeColor(int color) { smoothStrokeColor = color; }

    public void setSlowColor(int color) { slowColor = color; }

    public void setSlowStrokeColor(int color) { slowStrokeColor = color; }

    public void setCongestedColor(int color) { congestedColor = color; }

    public void setCongestedStrokeColor(int color) { congestedStrokeColor = color; }

    public void setSeriousCongestedColor(int color) { seriousCongestedColor = color; }

    public void setSeriousCongestedStrokeColor(int color) { seriousCongestedStrokeColor = color; }

    public void setWidth(int width) { this.width = width; }

    public void setStrokeWidth(int strokeWidth) { this.strokeWidth = strokeWidth; }
}
