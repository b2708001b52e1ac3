/*
 * Forwards lifecycle, padding, style, visibility and map-type calls from the shared map view
 * interface to a Tencent MapView. Lifecycle and padding calls are skipped when no view is held.
 * onCreate, setZoomMode and setTrafficEnabled do nothing.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.tencent.tencentmap.mapsdk.maps.MapView;

class MapViewAdapter implements com.sankuai.meituan.mapsdk.maps.interfaces.MapViewDelegate {

    private MapView mapView;

    MapViewAdapter(MapView mapView){
        this.mapView = mapView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onStart() {
        if (mapView != null){
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null){
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null){
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null){
            // Destruction is logged and uploaded before the Tencent view is torn down.
            MapLog.logAndUpload("tencent onDestroy");
            mapView.onDestroy();
        }
    }

    @Override
    public void setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (mapView != null){
            // The padding is passed to onSizeChanged in left, top, right, bottom order.
            mapView.onSizeChanged(paddingLeft, paddingTop, paddingRight,paddingBottom);
        }
    }

    @Override
    public void setStyleUrl(String url) {
        if (mapView != null && mapView.getMap() != null){
            // An empty or non-numeric URL and the value 1 all select style 1000, and 2 stays 2.
            // Any other number is passed through unchanged; for example, "5" selects style 5.
            if (TextUtils.isEmpty(url)){
                mapView.getMap().setMapStyle(1000);
            } else {
                try {
                    if (Integer.parseInt(url) == 2){
                        mapView.getMap().setMapStyle(2);
                    } else if (Integer.parseInt(url) == 1){
                        mapView.getMap().setMapStyle(1000);
                    } else {
                        mapView.getMap().setMapStyle(Integer.parseInt(url));
                    }

                } catch (NumberFormatException ex){
                    mapView.getMap().setMapStyle(1000);
                }
            }

        }
    }

    @Override
    public void setZoomMode(ZoomMode zoomMode) {

    }

    @Override
    @Deprecated
    public void setTrafficEnabled(boolean enableTraffic) {

    }

    @Override
    public void setVisibility(int visibility) {
        mapView.setVisibility(visibility);
    }

    @Override
    public void setMapType(int mapType) {
        // The map type integer goes straight to the Tencent map without conversion.
        mapView.getMap().setMapType(mapType);
    }
}
