/*
 * Forwards lifecycle callbacks and a few display settings from the MapViewDelegate interface to a
 * wrapped Tencent TextureMapView. Every forwarding method first checks the view for null, so an
 * adapter built around a null view turns those calls into no-ops. Traffic and zoom-mode settings
 * are accepted but change nothing. The style string is turned into a Tencent style number before
 * it reaches the map.
 */
package com.sankuai.meituan.mapsdk.tencentadapter;

import android.os.Bundle;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewDelegate;
import com.sankuai.meituan.mapsdk.maps.interfaces.ZoomMode;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

class MapViewAdapter2 implements MapViewDelegate {
    private TextureMapView mapView;

    /**
     * The view is held as given; the methods below check it for null before each use.
     */
    MapViewAdapter2(TextureMapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Nothing is forwarded here; only start, resume, pause, stop, destroy and size changes reach
     * the view.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onStart() {
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mapView != null) {
            mapView.onPause();
        }
    }

    public void onStop() {
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void setPadding(int width, int height, int oldWidth, int oldHeight) {
        if (mapView != null) {
            mapView.onSizeChanged(width, height, oldWidth, oldHeight);
        }
    }

    @Override
    public void setTrafficEnabled(boolean trafficEnabled) {

    }

    @Override
    public void setZoomMode(ZoomMode mode) {

    }

    @Override
    public void setMapType(int mapType) {
        // The int is passed unchanged to the Tencent map; only the view, not the map it returns,
        // is checked for null here.
        if (mapView != null) {
            mapView.getMap().setMapType(mapType);
        }
    }

    @Override
    public void setStyleUrl(String style) {
        // Empty, "1" and unparsable values map to style 1000; other numbers are passed through
        if (mapView != null && mapView.getMap() != null) {
            // Both the view and its map must be non-null, or the style is left as it was; for
            // example "2" gives style 2, "7" gives 7 and "abc" gives 1000.
            if (TextUtils.isEmpty(style)) {
                mapView.getMap().setMapStyle(1000);
            } else {
                try {
                    if (Integer.parseInt(style) == 2) {
                        mapView.getMap().setMapStyle(2);
                    } else if (Integer.parseInt(style) == 1) {
                        mapView.getMap().setMapStyle(1000);
                    } else {
                        mapView.getMap().setMapStyle(Integer.parseInt(style));
                    }
                } catch (NumberFormatException e) {
                    mapView.getMap().setMapStyle(1000);
                }
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        if (mapView != null) {
            mapView.setVisibility(visibility);
        }
    }
}
