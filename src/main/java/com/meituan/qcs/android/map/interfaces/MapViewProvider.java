/*
 * Creates map views as pairs: the Android View to put in a layout, and the MapView2 for lifecycle
 * calls and map access. createMapView and createTextureMapView both take optional layout
 * attributes and a renderer type.
 */
package com.meituan.qcs.android.map.interfaces;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;

/**
 * MapView提供者
 */

public interface MapViewProvider {
    Pair<? extends View, MapView2> createMapView(Context context, @Nullable AttributeSet attrs, int rendererType);
    Pair<? extends View, MapView2> createTextureMapView(Context context, @Nullable AttributeSet attrs, int rendererType);
}
