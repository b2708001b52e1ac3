package com.meituan.mtmap.mtsdk.core.interfaces;

import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.WeightedLatLng;

import java.util.List;
import java.util.Map;

public interface IHeatMap extends IAnnotation {
    List<WeightedLatLng> getWeightPoints();

    void setWeightPoints(List<WeightedLatLng> points);

    Map<Float, Integer> getColor();

    void setColor(Map<Float, Integer> colors);

    HeatMapOptions.HeatMapType getHeatMapType();

    void setHeatMapType(HeatMapOptions.HeatMapType type);

    float getRadius();

    void setRadius(float radius);

    float getWeight();

    void setWeight(float weight);
}
