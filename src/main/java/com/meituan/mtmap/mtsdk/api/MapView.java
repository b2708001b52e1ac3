package com.meituan.mtmap.mtsdk.api;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.meituan.mtmap.mtsdk.core.MapViewImpl;

/**
 * The self-rendered map view. Forward the host's lifecycle to it: onCreate first, then onStart,
 * onResume, onPause, onStop, onDestroy.
 */
public class MapView extends FrameLayout {
    public enum ZoomMode {
        MEITUAN, TENCENT, AMAP
    }

    private final MapViewImpl mapView;
    private Map map;

    public MapView(Context context) {
        this(context, (MapViewOptions) null);
    }

    public MapView(Context context, MapViewOptions options) {
        super(context);
        mapView = new MapViewImpl(context, options, null, 0);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, null);
    }

    /**
     * Options, when given, take the place of those the attributes would give.
     */
    public MapView(Context context, AttributeSet attrs, int defStyleAttr, MapViewOptions options) {
        super(context, attrs, defStyleAttr);
        mapView = new MapViewImpl(context, options, attrs, defStyleAttr);
        addView(mapView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Map getMap() {
        if (map == null && mapView.getMap() != null) {
            map = new Map(mapView.getMap());
        }
        return map;
    }

    public void setZoomMode(ZoomMode zoomMode) {
        mapView.setZoomMode(zoomMode);
    }

    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    public void onStart() {
        mapView.onStart();
    }

    public void onResume() {
        mapView.onResume();
    }

    public void onPause() {
        mapView.onPause();
    }

    public void onStop() {
        mapView.onStop();
    }

    public void onDestroy() {
        mapView.onDestroy();
    }

    public void onLowMemory() {
        mapView.onLowMemory();
    }

    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }
}
