package com.meituan.mtmap.rendersdk.geojson;

/**
 * A GeoJSON geometry holding coordinates of type T.
 */
public interface Geometry<T> {
    T getCoordinates();

    void setCoordinates(T coordinates);

    String getType();

    String toJson();
}
