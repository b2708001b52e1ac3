package com.meituan.mtmap.mtsdk.core.interfaces;

import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.LatLng;

import java.util.List;

/**
 * An annotation drawn by a polygon layer: an outer ring, holes, fill and stroke.
 */
public interface IPolygonLayer extends IAnnotation {
    List<LatLng> getPoints();

    void setPoints(List<LatLng> points);

    boolean isDottedLine();

    void setDottedLine(boolean dottedLine);

    float getStrokeWidth();

    void setStrokeWidth(float strokeWidth);

    int getStrokeColor();

    void setStrokeColor(int strokeColor);

    int getFillColor();

    void setFillColor(int fillColor);

    void addHole(List<LatLng> hole);

    void addHoles(List<List<LatLng>> holes);

    List<List<LatLng>> getHoles();

    void setHoles(List<List<LatLng>> holes);

    boolean contains(@NonNull LatLng latLng);
}
