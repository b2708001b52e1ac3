/*
 * Access point for a map view: returns its MapViewInterface, map object and type, and the inner
 * View for a Context with or without XML attributes and style, and accepts MapViewOptions.
 */
package com.sankuai.meituan.mapsdk.maps.interfaces;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;

public interface MapViewHost {

    MapViewInterface getMapView();

    MTMap getMap();

    int getMapType();

    View getInnerMapView(Context context);

    View getInnerMapView(Context context, AttributeSet attrs, int defStyle);

    void setMapViewOptions(MapViewOptions options);

}
