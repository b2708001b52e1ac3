package com.sankuai.meituan.mapsdk.tencentadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.business.MapReport;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewDelegate;
import com.sankuai.meituan.mapsdk.maps.model.MapViewOptions;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TextureMapView;

/**
 * The wrapper's adapter of map type 1 (created by name in MapAdapterHolder): the third-party map
 * view, drawn into a texture when asked. One of the getInnerMapView overloads must run before
 * getMapView or getMap.
 */
class TencentMapAdapter implements MapAdapter {
    private final boolean textureMapView;
    private MapView mapView;
    private MapViewDelegate mapViewDelegate;
    private com.sankuai.meituan.mapsdk.tencentadapter.MapAdapter map;
    private MapViewOptions mapViewOptions;

    TencentMapAdapter(boolean textureMapView) {
        this.textureMapView = textureMapView;
    }

    @Override
    public View getInnerMapView(Context context) {
        return getInnerMapView(context, null, 0);
    }

    @Override
    public View getInnerMapView(Context context, AttributeSet attrs, int defStyle) {
        MapReport.mapShowStart();
        if (textureMapView) {
            TextureMapView view = new TextureMapView(context, attrs, defStyle);
            mapViewDelegate = new MapViewAdapter2(view);
            mapView = view;
        } else {
            mapView = new MapView(context, attrs, defStyle);
            mapViewDelegate = new MapViewAdapter(mapView);
        }
        // The options' centre and zoom, when given, are where the map starts.
        if (mapViewOptions != null && mapViewOptions.getMapCenter() != null) {
            mapView.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(
                    MapObjectConverter.toTencentLatLng(mapViewOptions.getMapCenter()), mapViewOptions.getZoomLevel()));
        }
        return mapView;
    }

    @Override
    public MapViewDelegate getMapView() {
        return mapViewDelegate;
    }

    /**
     * Created once, on the first call, and reused.
     */
    @Override
    public MTMap getMap() {
        if (map == null) {
            map = new com.sankuai.meituan.mapsdk.tencentadapter.MapAdapter(mapView.getMap(), mapView);
        }
        return map;
    }

    @Override
    public int getMapType() {
        return 1;
    }

    @Override
    public void setMapViewOptions(MapViewOptions options) {
        this.mapViewOptions = options;
    }
}
