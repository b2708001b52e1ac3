/*
 * Main map interface of this layer, covering map type, style, camera, listeners, UI settings and
 * overlays. Overlays are added from option builders and come back as handles (Marker2, Polygon2,
 * Circle2, Polyline2, or a plain Removable for heat maps) whose remove takes them off. Camera
 * changes are CameraUpdate2 objects, usually from CameraUpdateFactory2, applied through moveCamera
 * or animateCamera. The nested listener interfaces declare no methods.
 */
package com.meituan.qcs.android.map.interfaces;

import android.support.annotation.NonNull;

import com.meituan.qcs.android.map.model.CameraPosition2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface QcsMap {
    void setMapType(int mapType);


    void setOnMapClickListener(OnMapClickListener listener);

    void setTrafficEnabled(boolean enabled);

    CameraPosition2 getCameraPosition();

    void setOnMapLoadedListener(OnMapLoadedListener listener);

    void setInfoWindowAdapter(InfoWindowAdapter adapter);

	void setOnCameraChangeFinishListener(OnCameraChangeFinishListener listener);
	
    /**
     * Takes only a left and a bottom inset; no top or right value can be given here.
     */
    void setPadding(int left, int bottom);

    UiSettings getUiSettings();

    Projection2 getProjection();

    void setAnimationOptions(com.meituan.qcs.android.map.model.AnimationOptions options);

    Marker2 addMarker(@NonNull com.meituan.qcs.android.map.model.MarkerOptions2 markerOptions);

    void setCustomMapStyle(com.meituan.qcs.android.map.model.CustomMapStyleOptions styleOptions);
    /**
     * Sets a style by id, beside setCustomMapStyle, which takes a full options object.
     */
    void setCustomStyleId(String customStyleId);

    void setMyLocationEnabled(boolean locationEnabled);
    
    void moveCamera(CameraUpdate2 update);
    
    void clear();

    Polygon2 addPolygon(com.meituan.qcs.android.map.model.PolygonOptions2 polygonOptions);

    /**
     * A heat map comes back as a bare Removable, so it can only be removed and never restyled.
     */
    Removable addHeatmap(com.meituan.qcs.android.map.model.HeatmapOptions options);

    Circle2 addCircle(com.meituan.qcs.android.map.model.CircleOptions2 circleOptions);

    Polyline2 addPolyline(@NonNull com.meituan.qcs.android.map.model.PolylineOptions2 polylineOptions);

    void setOnMarkerClickListener(OnMarkerClickListener listener);

    void setOnCameraChangeListener(OnCameraChangeListener listener);

    void setOnInfoWindowClickListener(OnInfoWindowClickListener listener);

    void setOnMapLongClickListener(OnMapLongClickListener longClickListener);
    
    /**
     * Sets the lower zoom bound; setMaxZoomLevel sets the upper one.
     */
    void setMinZoomLevel(float minZoomLevel); 

    void setMaxZoomLevel(float maxZoomLevel);
    
    void setBuildingsEnabled(boolean enable);

    float getZoomLevel();

    void animateCamera(@NonNull CameraUpdate2 update);


    /**
     * SOURCE retention drops this annotation from compiled classes, so only source tools ever see
     * it.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface MapStyleType {}
    interface OnMapClickListener {
    }

    interface OnMapLoadedListener {
    }

    interface OnCameraChangeListener {
    }

	interface OnCameraChangeFinishListener {
	}
    interface OnMarkerClickListener {
    }


    interface OnInfoWindowClickListener {
    }

    interface OnMapLongClickListener {
    }
}
