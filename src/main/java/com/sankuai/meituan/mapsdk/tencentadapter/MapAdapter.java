package com.sankuai.meituan.mapsdk.tencentadapter;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.util.LruCache;
import android.view.View;

import com.sankuai.meituan.mapsdk.mapcore.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.CameraMapGestureType;
import com.sankuai.meituan.mapsdk.maps.CameraUpdate2;
import com.sankuai.meituan.mapsdk.maps.CameraUpdateBuilder;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MapOverlay;
import com.sankuai.meituan.mapsdk.maps.OverlayManager;
import com.sankuai.meituan.mapsdk.maps.UiSettings;
import com.sankuai.meituan.mapsdk.maps.business.MapPaddingHelper;
import com.sankuai.meituan.mapsdk.maps.business.MapReport;
import com.sankuai.meituan.mapsdk.maps.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;
import com.sankuai.meituan.mapsdk.maps.interfaces.Releasable;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.FeatureWrapper;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The MTMap of map type 1, over the third-party map. Like the self-rendered adapter, it tracks
 * the camera state in mapState: 1 while a gesture drives the camera, 2 after a programmatic move,
 * and 0 once a camera change finishes.
 */
class MapAdapter extends MTMap {
    final OverlayManager mapManager = new OverlayManager();
    final MarkerHolder markerHolder = new MarkerHolder();
    private final TencentMap map;
    private final View view;
    private UiSettings uiSettings;
    private MarkerClickListener markerClickListener;
    private MapClickListener mapClickListener;
    private PoiClickListener poiClickListener;
    private PolylineClickListener polylineClickListener;
    private MapEventListener mapEventListener;
    private MapLoadedListener mapLoadedListener;
    private MarkerEventListener markerEventListener;
    private boolean mapLoaded;
    private final Set<CameraChangeCallback> gestureCallbacks = new LinkedHashSet<>();

    /**
     * An overlay that is released is forgotten by the reporter, and a marker also by the overlay
     * manager's selection.
     */
    private final RemovalListener removalListener = new RemovalListener() {
        @Override
        public void onRemoved(Releasable overlay) {
            reporter.removeListener(overlay);
            if (overlay instanceof MapOverlay) {
                mapManager.onOverlayRemoved((MapOverlay) overlay);
                if (markerEventListener != null) {
                    markerEventListener.onMarkerRemoved(new MarkerWrapper((MapOverlay) overlay));
                }
            }
        }
    };

    MapAdapter(TencentMap map, View view) {
        this.map = map;
        this.view = view;
        bitmapCache = new IconCache(1024 * 1024);
        mapConfig = BitmapDescriptorFactory2.fromDefaultMarker();
        map.setOnMapLoadedCallback(new TencentMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mapLoaded = true;
                MapReport.mapShow(MapAdapter.this.view.getContext(), 1, platform);
                setMapLoadedListener(mapLoadedListener);
            }
        });
        map.setOnCameraChangeListener(new TencentMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                notifyCameraChange(MapObjectConverter.toMeituanCameraPosition(position), false);
            }

            @Override
            public void onCameraChangeFinished(CameraPosition position) {
                notifyCameraChange(MapObjectConverter.toMeituanCameraPosition(position), true);
            }
        });
        map.setOnMarkerClickListener(new TencentMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                MarkerAdapter adapter = (MarkerAdapter) markerHolder.getController(marker);
                if (adapter == null) {
                    return markerClickListener != null && markerClickListener.onMarkerClick(null);
                }
                mapManager.selectOverlay(adapter);
                // A click the listener leaves alone shows the marker's info window.
                if (markerClickListener == null || !markerClickListener.onMarkerClick(new MarkerWrapper(adapter))) {
                    adapter.postShowInfoWindow();
                }
                return true;
            }
        });
        map.setOnInfoWindowClickListener(new TencentMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (mapEventListener != null) {
                    mapEventListener.onInfoWindowClick(markerHolder.getMarkerWrapper(marker));
                }
            }

            @Override
            public void onInfoWindowClickLocation(int width, int height, int x, int y) {
            }
        });
        map.setOnMapClickListener(new TencentMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                if (mapClickListener != null) {
                    mapClickListener.onMapClick(MapObjectConverter.toMeituanLatLng(latLng));
                }
                mapManager.onTouchUp();
            }
        });
        map.setOnMapPoiClickListener(new TencentMap.OnMapPoiClickListener() {
            @Override
            public void onClicked(com.tencent.tencentmap.mapsdk.maps.model.MapPoi poi) {
                if (poiClickListener != null) {
                    poiClickListener.onPoiClick(poi == null || poi.position == null ? null
                            : new MapPoi2(poi.position.latitude, poi.position.longitude, poi.name));
                }
                mapManager.onTouchUp();
            }
        });
        map.setOnPolylineClickListener(new TencentMap.OnPolylineClickListener() {
            @Override
            public void onPolylineClick(Polyline polyline, LatLng latLng) {
                if (polylineClickListener != null) {
                    polylineClickListener.onPolylineClick(new OverlayWrapper(new PolylineAdapter(polyline, null, MapAdapter.this, MapAdapter.this.view)),
                            MapObjectConverter.toMeituanLatLng(latLng));
                }
                mapManager.onTouchUp();
            }
        });
        map.setMapGestureListener(gestureListener);
        businessComponent = new MapPaddingHelper((View) view.getParent(), 1);
        businessComponent.setMap(this);
    }

    RemovalListener getRemovalListener() {
        return removalListener;
    }

    // Converts the SDK camera update into the third-party map's camera update
    private CameraUpdate toCameraUpdate(CameraUpdate2 update) {
        CameraUpdateBuilder builder = update.getBuilder();
        switch (builder.type) {
            case 0:
                return CameraUpdateFactory.zoomIn();
            case 1:
                return CameraUpdateFactory.zoomOut();
            case 2:
                return CameraUpdateFactory.zoomTo(builder.zoom);
            case 3:
                return CameraUpdateFactory.zoomBy(builder.amount);
            case 4:
                return CameraUpdateFactory.zoomBy(builder.amount, new Point(builder.focusX, builder.focusY));
            case 5:
            case 11:
                return CameraUpdateFactory.scrollBy(builder.scrollX, builder.scrollY);
            case 6:
                return builder.cameraPosition == null ? null : CameraUpdateFactory.newCameraPosition(MapObjectConverter.toTencentCameraPosition(builder.cameraPosition));
            case 7:
                return builder.latLng == null ? null : CameraUpdateFactory.newLatLng(MapObjectConverter.toTencentLatLng(builder.latLng));
            case 8:
                return builder.latLngZoom == null ? null : CameraUpdateFactory.newLatLngZoom(MapObjectConverter.toTencentLatLng(builder.latLngZoom), builder.targetZoom);
            case 9:
                return bounds(builder.bounds, builder.padding, builder.padding, builder.padding, builder.padding);
            case 10:
                return bounds(builder.rectBounds, builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom);
            case 12:
                return builder.sizedBounds == null ? null : CameraUpdateFactory.newLatLngBounds(MapObjectConverter.toTencentBounds(builder.sizedBounds), builder.width, builder.height, builder.sizedPadding);
            case 13:
                return bounds(builder.xyBounds, builder.paddingX, builder.paddingY, builder.paddingX, builder.paddingY);
            default:
                return null;
        }
    }

    private static CameraUpdate bounds(LatLngBounds2 bounds, int left, int top, int right, int bottom) {
        return bounds == null ? null : CameraUpdateFactory.newLatLngBoundsRect(MapObjectConverter.toTencentBounds(bounds), left, top, right, bottom);
    }

    private CameraUpdate prepare(CameraUpdate2 update) {
        if (update == null) {
            return null;
        }
        if (businessComponent != null) {
            update = businessComponent.applyPadding(update.getBuilder());
        }
        CameraUpdate cameraUpdate = toCameraUpdate(update);
        if (cameraUpdate != null) {
            // Set before the move, so the camera callbacks it fires report it as not a gesture.
            setMapState(2);
        }
        return cameraUpdate;
    }

    @Override
    public void setCamera(CameraUpdate2 update) {
        CameraUpdate cameraUpdate = prepare(update);
        if (cameraUpdate != null) {
            map.moveCamera(cameraUpdate);
        }
    }

    @Override
    public void moveCamera(@NonNull CameraUpdate2 update) {
        setCamera(update);
    }

    @Override
    public void animateCamera(@NonNull CameraUpdate2 update, long duration, final AnimationCallback callback) {
        CameraUpdate cameraUpdate = prepare(update);
        if (cameraUpdate == null) {
            return;
        }
        map.animateCamera(cameraUpdate, duration, callback == null ? null : new TencentMap.CancelableCallback() {
            @Override
            public void onFinish() {
                callback.onAnimationFinish();
            }

            @Override
            public void onCancel() {
                callback.onAnimationCancel();
            }
        });
    }

    /**
     * Moves the map so that the given view point comes to the centre.
     */
    @Override
    public void scrollBy(float x, float y) {
        LatLng target = map.getProjection().fromScreenLocation(new Point((int) x, (int) y));
        setMapState(2);
        map.moveCamera(CameraUpdateFactory.newLatLng(target));
    }

    @Override
    public CameraPosition2 getCameraPosition() {
        return MapObjectConverter.toMeituanCameraPosition(map.getCameraPosition());
    }

    @Override
    public float getZoomLevel() {
        return map.getCameraPosition().zoom;
    }

    @Override
    public void clear() {
        super.clear();
        map.clear();
        markerHolder.clear();
    }

    @Override
    public MarkerWrapper addMarker(@NonNull MarkerOptions2 options) {
        if (options == null) {
            return null;
        }
        if (options.getIcon() == null) {
            options.setIcon(mapConfig);
        }
        Marker marker = map.addMarker(MapObjectConverter.toTencentMarkerOptions(options, (IconCache) bitmapCache));
        if (marker == null) {
            MapLog.logAndUpload("tencent_marker_create_null");
            MapReport.mapException(view.getContext(), enabled, 1, MapReport.MAP_ERROR_ADD_MARKER_RETURN_NULL, platform);
            return null;
        }
        MarkerAdapter adapter = new MarkerAdapter(marker, options, this, view);
        if (options.isInfoWindowEnabled()) {
            reporter.addListener(adapter);
        }
        mapManager.setOverlaySelected(adapter, options.isSelected());
        return new MarkerWrapper(adapter);
    }

    @Override
    public OverlayWrapper addPolyline(@NonNull PolylineOptions options) {
        Polyline polyline = options == null ? null : map.addPolyline(MapObjectConverter.toTencentPolylineOptions(options));
        if (polyline == null) {
            MapReport.mapException(view.getContext(), enabled, 1, MapReport.MAP_ERROR_ADD_POLYLINE_RETURN_NULL, platform);
            return null;
        }
        PolylineAdapter adapter = new PolylineAdapter(polyline, options, this, view);
        reporter.addListener(adapter);
        return new OverlayWrapper(adapter);
    }

    @Override
    public MapCameraWrapper addCircle(@NonNull CircleOptions2 options) {
        Circle circle = options == null ? null : map.addCircle(MapObjectConverter.toTencentCircleOptions(options));
        if (circle == null) {
            MapReport.mapException(view.getContext(), enabled, 1, MapReport.MAP_ERROR_ADD_CIRCLE_RETURN_NULL, platform);
            return null;
        }
        CircleAdapter adapter = new CircleAdapter(circle, this, view);
        reporter.addListener(adapter);
        return new MapCameraWrapper(adapter);
    }

    @Override
    public MapObjectWrapper addPolygon(@NonNull PolylineOptions2 options) {
        Polygon polygon = options == null ? null : map.addPolygon(MapObjectConverter.toTencentPolygonOptions(options));
        if (polygon == null) {
            MapReport.mapException(view.getContext(), enabled, 1, MapReport.MAP_ERROR_ADD_POLYGON_RETURN_NULL, platform);
            return null;
        }
        PolygonAdapter adapter = new PolygonAdapter(polygon, this, view);
        adapter.setStrokeWidth(options.getWidth());
        reporter.addListener(adapter);
        return new MapObjectWrapper(adapter);
    }

    /**
     * The markers inside the shown region whose info window is open.
     */
    @Override
    public List<MarkerWrapper> getMarkers() {
        List<MarkerWrapper> markers = new ArrayList<>();
        LatLngBounds2 bounds = getProjection().getVisibleRegion().getLatLngBounds();
        for (MarkerController controller : markerHolder.getControllers()) {
            if (bounds.contains(controller.getPosition()) && controller.isInfoWindowShown()) {
                markers.add(new MarkerWrapper(controller));
            }
        }
        return markers;
    }

    @Override
    public UiSettings getUiSettings() {
        if (uiSettings == null) {
            uiSettings = new UiSettings(new UiSettingsAdapter(map.getUiSettings()));
        }
        return uiSettings;
    }

    /**
     * The third-party projection is of the camera it was taken at, so each call takes a fresh one.
     */
    @Override
    public FeatureWrapper getProjection() {
        return new FeatureWrapper(new ProjectionAdapter(map.getProjection()));
    }

    @Override
    public void setMapType(int mapType) {
        map.setMapType(mapType);
    }

    /**
     * The caller's info window views, for every marker; the markers' own windows are shown when
     * it gives none.
     */
    @Override
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        markerHolder.setInfoWindowAdapter(adapter);
        applyInfoWindowAdapter(adapter);
    }

    /**
     * Sets the info window views the third-party map shows, without taking them as the caller's.
     */
    void applyInfoWindowAdapter(final InfoWindowAdapter adapter) {
        map.setInfoWindowAdapter(adapter == null ? null : new TencentMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                return adapter.getInfoWindow(markerHolder.getMarkerWrapper(marker));
            }

            @Override
            public View getInfoContents(Marker marker) {
                return adapter.getInfoContents(markerHolder.getMarkerWrapper(marker));
            }
        });
    }

    @Override
    public void setCircleListener(CircleListener listener) {
        circleListener = listener;
    }

    @Override
    public void setMapEventListener(MapEventListener listener) {
        mapEventListener = listener;
    }

    @Override
    public void setMapClickListener(MapClickListener listener) {
        mapClickListener = listener;
    }

    @Override
    public void setCameraChangeCallback(CameraChangeCallback callback) {
        if (callback != null) {
            gestureCallbacks.add(callback);
        }
    }

    /**
     * A listener set after the map has loaded is told at once.
     */
    @Override
    public void setMapLoadedListener(MapLoadedListener listener) {
        mapLoadedListener = listener;
        if (mapLoaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    /**
     * The third-party map reports no long presses, so the listener is never told.
     */
    @Override
    public void setMapLongClickListener(MapLongClickListener listener) {
    }

    @Override
    public void setPoiClickListener(PoiClickListener listener) {
        poiClickListener = listener;
    }

    @Override
    public void setMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    /**
     * The overlay manager tells the selection of markers: a selected marker is told as selected,
     * the one it replaces as deselected; a released marker is told as removed.
     */
    @Override
    public void setMarkerEventListener(final MarkerEventListener listener) {
        markerEventListener = listener;
        mapManager.setMarkerDragListener(listener == null ? null : new MarkerDragListener() {
            @Override
            public void onMarkerDragStart(MarkerWrapper marker) {
                listener.onMarkerSelected(marker);
            }

            @Override
            public void onMarkerDragEnd(MarkerWrapper marker) {
                listener.onMarkerDeselected(marker);
            }
        });
    }

    @Override
    public void setPolylineClickListener(PolylineClickListener listener) {
        polylineClickListener = listener;
    }

    @Override
    public void setZoomControlsEnabled(boolean enabled) {
        map.getUiSettings().setZoomControlsEnabled(enabled);
    }

    @Override
    public void setCompassEnabled(boolean enabled) {
        map.getUiSettings().setCompassEnabled(enabled);
    }

    @Override
    public void setScaleEnabled(boolean enabled) {
        map.getUiSettings().setScaleViewEnabled(enabled);
    }

    @Override
    public void setLogoEnabled(boolean enabled) {
        map.getUiSettings().setLogoEnabled(enabled);
    }

    @Override
    protected void destroy() {
        super.destroy();
        map.setOnCameraChangeListener(null);
        map.setOnMarkerClickListener(null);
        map.setOnInfoWindowClickListener(null);
        map.setOnMapClickListener(null);
        map.setOnMapPoiClickListener(null);
        map.setOnPolylineClickListener(null);
        map.setMapGestureListener(null);
        gestureCallbacks.clear();
        circleListeners.clear();
        circleListener = null;
    }

    /**
     * Down and scroll mark the camera as gesture-driven; the other touches only pass on.
     */
    private final TencentMap.TencentMapGestureListener gestureListener = new TencentMap.TencentMapGestureListener() {
        @Override
        public void onDown(float x, float y) {
            setMapState(1);
            for (CameraChangeCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onDown(x, y);
            }
        }

        @Override
        public void onUp(float x, float y) {
            for (CameraChangeCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onUp(x, y);
            }
        }

        @Override
        public void onSingleTap(float x, float y) {
            for (CameraChangeCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onSingleTap(x, y);
            }
        }

        @Override
        public void onScroll(float x, float y) {
            setMapState(1);
            gestureType = CameraMapGestureType.PAN;
            for (CameraChangeCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onScroll(x, y);
            }
        }

        @Override
        public void onMapStable() {
            for (CameraChangeCallback callback : new ArrayList<>(gestureCallbacks)) {
                callback.onMapStable();
            }
            // A tap moves no camera, so no camera change resets the gesture state.
            setMapState(0);
            resetGestureState();
        }
    };

    /**
     * Told when an overlay of this map is released.
     */
    interface RemovalListener {
        void onRemoved(Releasable overlay);
    }

    /**
     * Third-party icons by the wrapper's descriptor hash, weighed by bitmap bytes.
     */
    static class IconCache extends LruCache<Integer, Object> {
        IconCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected int sizeOf(Integer key, Object value) {
            return value instanceof BitmapDescriptor && ((BitmapDescriptor) value).getBitmap() != null
                    ? ((BitmapDescriptor) value).getBitmap().getByteCount() : 1;
        }
    }
}
