package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;

import java.util.List;

public interface IArrow extends IPolygonLayer {
    void setPoints(List<LatLng> points, float width);

    float getWidth();

    int getTopSurfaceColor();

    void setTopSurfaceColor(int color);

    int getOutlineColor();

    void setOutlineColor(int color);

    void setHeight(float height, ArrowOptions.HeightUnit unit);

    float getHeight();

    ArrowOptions.HeightUnit getHeightUnit();

    float getMinPitch();

    void setMinPitch(float value);

    boolean is3DModel();

    void set3DModel(boolean model3D);

    int getColor();

    void setColor(int color);
}
