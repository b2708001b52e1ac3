/*
 * Builds the native map view and serves the map and view wrappers around it. Each getInnerMapView
 * overload stores the context and runs init to initialise the service locator and native SDK, set
 * the map key and prepare view options with a starting camera; it then creates the native MapView
 * and wraps it in a MapViewAdapter. setMapViewOptions must be called before getInnerMapView to
 * affect the starting camera, and getMap must come after it, since it reads the view created
 * there.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.meituan.mtmap.mtsdk.api.MapInitializer;
import com.meituan.mtmap.mtsdk.api.MapView;
import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.mapcore.ServiceLocator;
import com.sankuai.meituan.mapsdk.mapcore.preference.MapPreferences;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapKeyUtils;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapAdapter;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapViewDelegate;

class NativeMapAdapter implements MapAdapter {

    private MapView mThirdMapView;
    private MapViewOptions mapViewOptions;
    private MapViewDelegate mapView;
    private final static double DEFAULT_ZOOM = 10;
    /**
     * Starting centre used when no options or no centre were given.
     */
    private final static LatLng DEFAULT_CENTER = new LatLng(39.90850304161814, 116.39747477070638);
    private MTMapAdapter map;
    private com.sankuai.meituan.mapsdk.maps.model.MapViewOptions mtMapViewOptions;
    private Context context;
    /**
     * Fixed at construction and passed to the native options to choose a texture-based view.
     */
    private final boolean mIsTextureMapView;

    public NativeMapAdapter(boolean isTextureMapView) {
        this.mIsTextureMapView = isTextureMapView;
    }

    @Override
    public View getInnerMapView(Context context) {
        this.context = context;
        // init must run before the MapView is built, because the view is constructed from the
        // mapViewOptions that init creates.
        init();
        mThirdMapView = new MapView(context, mapViewOptions);
        mapView = new MapViewAdapter(mThirdMapView);
        return mThirdMapView;
    }

    private void init() {
        ServiceLocator.init(context);
        MapInitializer.initMapSDK(context,MapPreferences.getInstance().getUuid());
        setMtMapKey();
        mapViewOptions = new MapViewOptions();
        mapViewOptions.textureView(mIsTextureMapView);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        // Centre and zoom are chosen independently: options with a null centre and zoom 15 give
        // the default centre but zoom 15, and only null options fall back to DEFAULT_ZOOM.
        if (mtMapViewOptions != null && mtMapViewOptions.getMapCenter() != null) {
            builder.target(MapModelConverter.toMtLatLng(mtMapViewOptions.getMapCenter()));
        } else {
            builder.target(DEFAULT_CENTER);
        }
        if (mtMapViewOptions != null) {
            builder.zoom(mtMapViewOptions.getZoomLevel());
        } else {
            builder.zoom(DEFAULT_ZOOM);
        }
        mapViewOptions.camera(builder.build());
    }

    // Key lookup order: configured key, then cached preference, then key read from the context (cached if found)
    private void setMtMapKey() {
        String mapKey = MapKeyUtils.getConfiguredKey();
        if (TextUtils.isEmpty(mapKey)) {
            mapKey = MapPreferences.getInstance().getMapKey();
            if (TextUtils.isEmpty(mapKey)) {
                mapKey = MapKeyUtils.readMapKey(context);
                if (!TextUtils.isEmpty(mapKey)) {
                    // Only a key read from the context is cached, so the next call finds it in
                    // preferences; a configured key is never written there.
                    MapPreferences.getInstance().setMapKey(mapKey);
                }
            }
        }
        // Logs only whether a key is present, and the key is passed on even when empty.
        MapLog.debug("MapKey:" + (TextUtils.isEmpty(mapKey) ? "empty" : "set"));
        MapInitializer.setMapKey(mapKey);
    }

    public View getInnerMapView(Context context, android.util.AttributeSet attributeSet) {
        this.context = context;
        init();
        mThirdMapView = new MapView(context,attributeSet,0,mapViewOptions);
        mapView = new MapViewAdapter(mThirdMapView);
        return mThirdMapView;
    }

    @Override
    public View getInnerMapView(Context context, android.util.AttributeSet attributeSet, int i) {
        this.context = context;
        init();
        mThirdMapView = new MapView(context,attributeSet,i,mapViewOptions);
        mapView = new MapViewAdapter(mThirdMapView);
        return mThirdMapView;
    }

    @Override
    public MapViewDelegate getMapView() {
        return mapView;
    }

    @Override
    public MTMap getMap() {
        // Created once and reused; mThirdMapView must already exist, so this needs a prior
        // getInnerMapView call.
        if (map == null) {
            map = new MTMapAdapter(mThirdMapView.getMap(), mThirdMapView);
        }
        return map;
    }

    @Override
    public void setMapViewOptions(com.sankuai.meituan.mapsdk.maps.model.MapViewOptions mtMapViewOptions) {
        this.mtMapViewOptions = mtMapViewOptions;
    }

    @Override
    public int getMapType() {
        return 3;
    }
}
