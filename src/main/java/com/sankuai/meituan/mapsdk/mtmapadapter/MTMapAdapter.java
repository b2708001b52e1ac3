/*
 * Adapts a native Map to the MTMap API by converting SDK options, camera updates and models into
 * native ones, wrapping each native object it creates in an adapter plus wrapper, and routing
 * native callbacks back to the listener fields held here. The constructor installs every native
 * callback once, and the public setters only swap the fields those callbacks read, so listeners
 * can be replaced at any time without touching the native map. Camera requests go through padding,
 * then conversion in toCameraUpdate, then the native call, while gesture callbacks and
 * programmatic moves both update fromGesture and the map state first. markerMapper translates
 * native markers back to wrappers for click, drag and info-window events. destroy detaches the
 * native callbacks and drops the Java listeners.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

import android.graphics.Point;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.Circle;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.Poi;
import com.meituan.mtmap.mtsdk.api.model.Polygon;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.Polyline;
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
import com.sankuai.meituan.mapsdk.maps.interfaces.MarkerController;
import com.sankuai.meituan.mapsdk.maps.interfaces.CameraChangeCallback;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory2;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition2;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions2;
import com.sankuai.meituan.mapsdk.maps.model.FeatureWrapper;
import com.sankuai.meituan.mapsdk.maps.model.GeometryWrapper;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds2;
import com.sankuai.meituan.mapsdk.maps.model.MapCameraWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapObjectWrapper;
import com.sankuai.meituan.mapsdk.maps.model.MapPoi2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions2;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;
import com.sankuai.meituan.mapsdk.maps.model.OverlayWrapper;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Also implements the native camera listener itself, so camera movement reaches notifyCameraChange
 * without an extra callback object.
 */
class MTMapAdapter extends MTMap implements Map.OnCameraChangeListener {

    private static final String TAG = "c";
    /**
     * Null is checked only in the constructor, clear and destroy; the other methods dereference it
     * directly, so they need a non-null map.
     */
    private Map map;

    private View view;

    /**
     * Maps native Marker objects to the wrappers and controllers created in addMarker, and is
     * emptied together with the native map in clear.
     */
    MarkerMapper markerMapper;
    /**
     * Receives onTouchUp after map, POI, polyline and long clicks, and the selected overlay on
     * marker clicks.
     */
    OverlayManager overlayManager;

    /**
     * Style name read from the map on the first setMapType call, then reused whenever a non-dark
     * type is requested.
     */
    private String mapStyleName;
    /**
     * Written by setZoomControlsEnabled, which toggles traffic on the native map.
     */
    private boolean trafficEnabled;
    private UiSettings uiSettings;
    /**
     * Created lazily by getProjection and then returned on every later call.
     */
    private FeatureWrapper projection;

    private MarkerClickListener markerClickListener = null;

    /**
     * Mirrors the flag passed to enableMultipleInfoWindow in setCompassEnabled.
     */
    private boolean multipleInfoWindow;
    private MapClickListener mapClickListener;
    private PoiClickListener poiClickListener;
    private MapLongClickListener mapLongClickListener;
    private PolylineClickListener polylineClickListener;

    MTMapAdapter(Map map, View view) {
        markerMapper = new MarkerMapper();
        this.map = map;
        this.view = view;
        // Budget of 1,048,576; BitmapLruCache counts entries with a bitmap by byte count, so this
        // is about 1 MiB of bitmap data.
        bitmapCache = new BitmapLruCache(1024 * 1024);
        // Icon used by addMarker when the options carry none.
        mapConfig = BitmapDescriptorFactory2.fromDefaultMarker();
        overlayManager = new OverlayManager();
        if (this.map != null) {
            // Registered before any other callback; it records the load so that
            // setMapLoadedListener can replay it for a listener set later.
            this.map.setOnMapLoadedListener(new Map.OnMapLoadedListener() {
                @Override
                public void onMapLoaded() {
                    mapLoaded = true;
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                    if (MTMapAdapter.this.view != null) {
                        MapReport.mapShow(MTMapAdapter.this.view.getContext(), 3, platform);
                    }
                }
            });
            this.map.setOnCameraChangeListener(this);
            // markerClickHandler and gestureListener are field initializers, which Java runs
            // before this constructor body, so both are already non-null here.
            this.map.setOnMarkerClickListener(markerClickHandler);

            this.map.setOnPOIClickListener(new Map.OnPOIClickListener() {
                @Override
                public void onPOIClick(Poi poi) {
                    if (poiClickListener != null) {
                        // A null POI or coordinate still notifies the listener, with null, but
                        // returns before overlayManager.onTouchUp, so the overlay manager is not
                        // told about that touch.
                        if (poi == null || poi.getCoordinate() == null) {
                            poiClickListener.onPoiClick(null);
                            return;
                        } else {
                            poiClickListener.onPoiClick(new MapPoi2(poi.getCoordinate().latitude, poi.getCoordinate().longitude, poi.getName()));
                        }
                    }
                    overlayManager.onTouchUp();
                }
            });
            this.map.setOnMapClickListener(new Map.OnMapClickListener() {
                @Override
                public void onMapClick(LatLng latLng) {
                    if (mapClickListener != null) {
                        // Converts the native LatLng into the SDK LatLng; the listener gets null
                        // when the native callback supplies none.
                        mapClickListener.onMapClick(latLng == null ? null : new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude));
                    }
                    overlayManager.onTouchUp();
                }
            });
            this.map.setOnPolylineClickListener(new Map.OnPolylineClickListener() {
                @Override
                public boolean onPolylineClick(Polyline polyline) {
                    if (polylineClickListener != null) {
                        // Each click builds a fresh PolylineAdapter with null options, and the
                        // listener always gets position (0, 0) rather than the touch point.
                        polylineClickListener.onPolylineClick(polyline == null ? null : new OverlayWrapper(new PolylineAdapter(polyline, null, MTMapAdapter.this, MTMapAdapter.this.view)), new com.sankuai.meituan.mapsdk.maps.model.LatLng(0, 0));
                    }
                    overlayManager.onTouchUp();
                    // Returning false leaves the click unconsumed for the native map.
                    return false;
                }
            });
            this.map.setOnMapLongClickListener(new Map.OnMapLongClickListener() {
                @Override
                public void onMapLongClick(LatLng latLng) {
                    if (mapLongClickListener != null) {
                        mapLongClickListener.onMapLongClick(latLng == null ? null : new com.sankuai.meituan.mapsdk.maps.model.LatLng(latLng.latitude, latLng.longitude));
                    }
                    overlayManager.onTouchUp();
                }
            });
            this.map.setMapGestureListener(gestureListener);

            // Dereferences view, so a non-null map also requires a non-null view; its parent
            // becomes the padding helper's container.
            businessComponent = new MapPaddingHelper((View) view.getParent(), 3);
            businessComponent.setMap(this);
        }
    }

    /**
     * True after a drag, fling or double-tap gesture callback, false after setCamera or
     * animateCamera starts a programmatic move.
     */
    private boolean fromGesture;

    private void setFromGesture(boolean fromGesture) {
        this.fromGesture = fromGesture;
    }

    @Override
    protected void destroy() {
        // Logs the load flag before resetting it so the upload shows whether the map had loaded.
        MapLog.logAndUpload("destroy");
        MapLog.logAndUpload("mapLoaded called :" + mapLoaded);
        mapLoaded = false;
        if (map != null) {
            // Each native callback is detached before its Java field is cleared, so a late native
            // event cannot reach a listener that is being dropped.
            map.setOnMapTouchListener(null);
            map.setOnMapLoadedListener(null);
            mapLoadedListener = null;
            map.setOnCameraChangeListener(null);
            circleListener = null;
            if (circleListeners != null) {
                circleListeners.clear();
            }
            map.setOnMarkerClickListener(null);
            markerClickListener = null;
            map.setOnPOIClickListener(null);
            poiClickListener = null;
            map.setOnMapClickListener(null);
            mapClickListener = null;
            map.setOnPolylineClickListener(null);
            polylineClickListener = null;
            map.setOnMapLongClickListener(null);
            mapLongClickListener = null;
            map.setMapGestureListener(null);
            // Set to null after the native side no longer holds it; the callback sets are only
            // cleared, so later setCameraChangeCallback calls still work.
            gestureListener = null;
            if (gestureListeners != null) {
                gestureListeners.clear();
            }
        }
        // After destroy, addMarker has no default icon to give icon-less options.
        mapConfig = null;
    }

    // Converts the SDK camera update into the native map's camera update
    private CameraUpdate toCameraUpdate(CameraUpdate2 cameraUpdate2) {
        // Stays null when the update is null or its builder type matches no branch below.
        CameraUpdate cameraUpdate = null;
        if (cameraUpdate2 != null) {
            CameraUpdateBuilder builder = cameraUpdate2.getBuilder();
            int type = cameraUpdate2.getBuilder().type;
            // Each builder type code selects one factory call and reads only the builder fields
            // that call needs, e.g. type 9 reads bounds and padding while type 5 reads scrollX and
            // scrollY.
            if (type == 6) {
                CameraPosition2 mapCameraPosition = builder.cameraPosition;
                // Builds a new CameraPosition2 from the four fields instead of passing the
                // builder's instance on.
                cameraUpdate = NativeCameraUpdateFactory.newCameraPosition(mapCameraPosition == null ? null : new CameraPosition2(mapCameraPosition.target, mapCameraPosition.zoom, mapCameraPosition.tilt, mapCameraPosition.bearing));
            } else if (type == 7) {
                cameraUpdate = NativeCameraUpdateFactory.newLatLng(builder.latLng);
            } else if (type == 8) {
                cameraUpdate = NativeCameraUpdateFactory.newLatLngZoom(builder.latLngZoom, builder.targetZoom);
            } else if (type == 9) {
                cameraUpdate = NativeCameraUpdateFactory.newLatLngBounds(builder.bounds, builder.padding);
            } else if (type == 10) {
                cameraUpdate = NativeCameraUpdateFactory.newLatLngBoundsRect(builder.rectBounds, builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom);
            } else if (type == 5) {
                cameraUpdate = NativeCameraUpdateFactory.scrollBy(builder.scrollX, builder.scrollY);
            } else if (type == 11) {
                cameraUpdate = NativeCameraUpdateFactory.scrollBy2(builder.scrollX, builder.scrollY);
            } else if (type == 3) {
                cameraUpdate = NativeCameraUpdateFactory.zoomBy(builder.amount);
            } else if (type == 4) {
                cameraUpdate = NativeCameraUpdateFactory.zoomBy(builder.amount, new Point(builder.focusX, builder.focusY));
            } else if (type == 0) {
                cameraUpdate = NativeCameraUpdateFactory.zoomIn();
            } else if (type == 1) {
                cameraUpdate = NativeCameraUpdateFactory.zoomOut();
            } else if (type == 2) {
                cameraUpdate = NativeCameraUpdateFactory.zoomTo(builder.zoom);
            } else if (type == 12) {
                cameraUpdate = NativeCameraUpdateFactory.newLatLngBounds(builder.sizedBounds, builder.width, builder.height, builder.sizedPadding);
            }
        }
        // Callers return early on null, so an unknown type moves nothing.
        return cameraUpdate;
    }

    @Override
    public void setCamera(CameraUpdate2 update) {
        if (update == null) {
            return;
        }
        // Padding must be applied before conversion because applyPadding works on the SDK builder
        // and returns a new CameraUpdate2.
        if (businessComponent != null) {
            update = businessComponent.applyPadding(update.getBuilder());
        }

        CameraUpdate cameraUpdate = toCameraUpdate(update);
        if (cameraUpdate == null) {
            return;
        }
        // The gesture flag and map state are set before the move so camera callbacks fired by it
        // see a programmatic change.
        setFromGesture(false);
        setMapState(2);
        // Moves at once without animation, unlike moveCamera in this class.
        map.moveCamera(cameraUpdate);
    }

    @Override
    public void clear() {
        super.clear();
        if (map != null) {
            map.clear();
            markerMapper.clear();
        }
    }

    @Override
    public void setCircleListener(CircleListener listener) {
        circleListener = listener;
    }

    @Override
    public void setMapClickListener(MapClickListener listener) {
        mapClickListener = listener;
    }

    @Override
    public CameraPosition2 getCameraPosition() {
        // Converts the native camera position into the SDK model on every call, with no caching.
        return MapModelConverter.toMeituanCameraPosition(map.getCameraPosition());
    }

    @Override
    public void setMarkerClickListener(MarkerClickListener listener) {
        markerClickListener = listener;
    }

    private MapLoadedListener mapLoadedListener;
    /**
     * Volatile so the write from the native load callback is visible to whichever thread calls
     * setMapLoadedListener.
     */
    private volatile boolean mapLoaded = false;

    @Override
    public void setMapLoadedListener(MapLoadedListener listener) {
        mapLoadedListener = listener;
        // Replays a load that already happened, once: the flag is reset first, so a second
        // listener set later is not called until another load. A listener set before loading is
        // called from the load callback instead, and the flag then stays true.
        if (mapLoaded) {
            mapLoaded = false;
            if (mapLoadedListener != null) {
                mapLoadedListener.onMapLoaded();
            }
        }
    }

    @Override
    public MarkerWrapper addMarker(@NonNull MarkerOptions2 options) {
        if (options == null) {
            return null;
        }
        try {
            // Mutates the caller's options, so the same object keeps the default icon afterwards.
            if (options.getIcon() == null) {
                options.setIcon(mapConfig);
            }
            // The bitmap cache is handed to the converter so icon descriptors can be reused across
            // markers.
            MarkerOptions mtOptions = MapModelConverter.toMtMarkerOptions(options, (BitmapLruCache) bitmapCache);
            Marker mtMarker = map.addMarker(mtOptions);
            // A null native marker is logged and reported and yields null instead of a wrapper.
            if (mtMarker == null) {
                MapLog.logAndUpload("mtmap_marker_create_null");
                MapReport.mapException(view == null ? null : view.getContext(), enabled, 3, MapReport.MAP_ERROR_ADD_MARKER_RETURN_NULL, platform);
                return null;
            }
            MarkerAdapter adapter = new MarkerAdapter(mtMarker, options, this, view);
            MarkerWrapper markerWrapper = new MarkerWrapper(adapter);
            // Only markers with info windows enabled are registered with the reporter.
            if (reporter != null && options.isInfoWindowEnabled()) {
                reporter.addListener(adapter);
            }
            // Applies the selected state from the options through the shared overlay manager.
            overlayManager.setOverlaySelected(adapter, options.isSelected());
            return markerWrapper;
        } catch (Exception e) {
            e.printStackTrace();
            MapReport.mapException(view == null ? null : view.getContext(), enabled, 3, MapReport.MAP_ERROR_ADD_MARKER_RETURN_NULL, platform);
        }
        return null;
    }

    @Override
    public OverlayWrapper addPolyline(@NonNull PolylineOptions options) {
        if (options == null) {
            return null;
        }
        try {
            com.meituan.mtmap.mtsdk.api.model.PolylineOptions mtOptions = MapModelConverter.toMtPolylineOptions(options);
            Polyline mtPolyline = map.addPolyLine(mtOptions);
            if (mtPolyline == null) {
                MapLog.logAndUpload("mtmap_polyline_create_null");
                MapReport.mapException(view == null ? null : view.getContext(), enabled, 3, MapReport.MAP_ERROR_ADD_POLYLINE_RETURN_NULL, platform);
                return null;
            }
            // The cap type is set on the created line rather than through the converted options.
            if (options.isRoundCap()) {
                mtPolyline.setLineCapType(com.meituan.mtmap.mtsdk.api.model.PolylineOptions.LineCapType.Round);
            } else {
                mtPolyline.setLineCapType(com.meituan.mtmap.mtsdk.api.model.PolylineOptions.LineCapType.Butt);
            }
            PolylineAdapter adapter = new PolylineAdapter(mtPolyline, options, this, view);
            if (reporter != null) {
                reporter.addListener(adapter);
            }
            return new OverlayWrapper(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MapCameraWrapper addCircle(@NonNull CircleOptions2 options) {
        if (options == null) {
            return null;
        }
        try {
            CircleOptions mtOptions = MapModelConverter.toMtCircleOptions(options);
            Circle mtCircle = map.addCircle(mtOptions);
            if (mtCircle == null) {
                MapLog.logAndUpload("mtmap_circle_create_null");
                MapReport.mapException(view == null ? null : view.getContext(), enabled, 3, MapReport.MAP_ERROR_ADD_CIRCLE_RETURN_NULL, platform);
                return null;
            }
            CircleAdapter adapter = new CircleAdapter(mtCircle, this, view);
            // Stroke width is handed to the adapter after creation, separately from the converted
            // options.
            adapter.setStrokeWidth(options.getStrokeWidth());
            if (reporter != null) {
                reporter.addListener(adapter);
            }
            return new MapCameraWrapper(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public MapObjectWrapper addPolygon(@NonNull PolylineOptions2 options) {
        if (options == null) {
            return null;
        }
        try {
            PolygonOptions mtOptions = MapModelConverter.toMtPolygonOptions(options);
            Polygon mtPolygon = map.addPolygon(mtOptions);
            if (mtPolygon == null) {
                MapLog.logAndUpload("mtmap_polygon_create_null");
                MapReport.mapException(view == null ? null : view.getContext(), enabled, 3, MapReport.MAP_ERROR_ADD_POLYGON_RETURN_NULL, platform);
                return null;
            }
            PolygonAdapter adapter = new PolygonAdapter(mtPolygon, this, view);
            // Polygons are built from PolylineOptions2; the width is copied into the adapter after
            // creation.
            adapter.setWidth(options.getWidth());
            if (reporter != null) {
                reporter.addListener(adapter);
            }
            return new MapObjectWrapper(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public float getZoomLevel() {
        CameraPosition cameraPosition = map.getCameraPosition();
        // Returns 0 when the native map has no camera position.
        return cameraPosition != null ? (float) cameraPosition.zoom : 0;
    }

    @Override
    public void moveCamera(@NonNull CameraUpdate2 update) {
        // Animates over 500 ms without a callback, so this move is not instant.
        animateCamera(update, 500L, null);
    }

    @Override
    public void animateCamera(@NonNull CameraUpdate2 update, long durationMs, final AnimationCallback callback) {
        if (update == null) {
            return;
        }
        if (businessComponent != null) {
            update = businessComponent.applyPadding(update.getBuilder());
        }
        CameraUpdate cameraUpdate = toCameraUpdate(update);
        if (cameraUpdate == null) {
            return;
        }
        setFromGesture(false);
        setMapState(2);
        // With a callback, native finish and cancel are forwarded one to one to the SDK callback.
        if (callback == null) {
            map.animateCamera(cameraUpdate, durationMs, null);
        } else {
            map.animateCamera(cameraUpdate, durationMs, new Map.CancelableCallback() {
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
    }

    @Override
    public void setMapType(int type) {
        // Type 3 switches to the dark style. Any other type restores the style name recorded on
        // the first call, so that name is read from the map only while it is still empty.
        if (type == 3) {
            if (TextUtils.isEmpty(mapStyleName)) {
                mapStyleName = map.getMapStyleName();
            }
            map.changeStyle(Map.MapType.Dark);
        } else {
            if (TextUtils.isEmpty(mapStyleName)) {
                mapStyleName = map.getMapStyleName();
            }
            map.changeStyle(mapStyleName);
        }
    }

    @Override
    public void setZoomControlsEnabled(boolean isEnabled) {
        // Toggles traffic on the native map, not zoom controls, and records the state.
        map.enableTraffic(isEnabled);
        trafficEnabled = isEnabled;
    }

    @Override
    public void setMapLongClickListener(MapLongClickListener listener) {
        mapLongClickListener = listener;
    }

    @Override
    public void setMarkerEventListener(final MarkerEventListener listener) {
        if (listener == null) {
            map.setOnMarkerDragListener(null);
            return;
        }
        // Native drag start, drag and drag end are forwarded as onMarkerSelected,
        // onMarkerDeselected and onMarkerRemoved respectively, each with the mapped wrapper or
        // null.
        map.setOnMarkerDragListener(new Map.OnMarkerDragListener() {
            @Override
            public void onMarkerDragStart(Marker marker) {
                listener.onMarkerSelected(marker == null ? null : markerMapper.getWrapper(marker));

            }

            @Override
            public void onMarkerDrag(Marker marker) {
                listener.onMarkerDeselected(marker == null ? null : markerMapper.getWrapper(marker));
            }

            @Override
            public void onMarkerDragEnd(Marker marker) {
                listener.onMarkerRemoved(marker == null ? null : markerMapper.getWrapper(marker));
            }
        });
    }

    @Override
    public void setMapEventListener(final MapEventListener listener) {
        if (listener == null) {
            map.setOnInfoWindowClickListener(null);
            return;
        }
        map.setOnInfoWindowClickListener(new Map.OnInfoWindowClickListener() {
            @Override
            public boolean onInfoWindowClick(Marker marker) {
                listener.onInfoWindowClick(marker == null ? null : markerMapper.getWrapper(marker));
                // Always reports the info-window click as consumed.
                return true;
            }
        });
    }

    @Override
    public boolean isReady() {
        return map.isMapRenderFinish();
    }

    @Override
    public void setLogoEnabled(boolean isEnabled) {
    }

    @Override
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        // The mapper gets the adapter too, including null, before the native adapter is replaced
        // or cleared.
        markerMapper.setInfoWindowAdapter(adapter);
        if (adapter == null) {
            map.setInfoWindowAdapter(null);
            return;
        }
        map.setInfoWindowAdapter(new com.meituan.mtmap.mtsdk.api.Map.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view;
                if (marker != null) {
                    view = adapter.getInfoWindow(markerMapper.getWrapper(marker));
                } else {
                    view = adapter.getInfoWindow(null);
                }
                // getInfoWindow always overwrites mapView, while getInfoContents below writes it
                // only when it is still null.
                mapView = view;
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View view;
                if (marker != null) {
                    view = adapter.getInfoContents(markerMapper.getWrapper(marker));
                } else {
                    view = adapter.getInfoContents(null);
                }
                if (null == mapView) {
                    mapView = view;
                }
                return view;
            }
        });
    }

    @Override
    public List<MarkerWrapper> getMarkers() {
        List<MarkerWrapper> res = new ArrayList<>();
        try {
            // Reads the current visible region once, so the bounds reflect the camera at the
            // moment of the call.
            GeometryWrapper wrapper = new GeometryWrapper(new VisibleRegionAdapter(map.getProjection().getVisibleRegion()));
            LatLngBounds2 bounds = wrapper.getLatLngBounds();
            for (MarkerController markerController : markerMapper.getControllers()) {
                // Keeps only markers inside the visible bounds whose info window is showing.
                if (markerController != null && bounds.contains(markerController.getPosition()) && markerController.isInfoWindowShown()) {
                    res.add(new MarkerWrapper(markerController));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    public UiSettings getUiSettings() {
        // Created lazily; if the native map has no UI settings, null is returned and creation is
        // retried on the next call.
        if (uiSettings == null && map != null) {
            if (map.getUiSettings() != null) {
                uiSettings = new UiSettings(new UiSettingsAdapter(map.getUiSettings()));
            }
        }
        return uiSettings;
    }

    @Override
    public FeatureWrapper getProjection() {
        // The projection adapter captures map.getProjection() from the first call and is reused
        // afterwards.
        if (projection == null) {
            projection = new FeatureWrapper(new ProjectionAdapter(map.getProjection()));
        }
        return projection;
    }

    @Override
    public void scrollBy(float x, float y) {
        // Casting truncates the offsets toward zero, e.g. 10.9 becomes 10 and -3.7 becomes -3.
        map.setPointToCenter((int) x, (int) y);
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        // Intermediate native camera changes are forwarded with finished false, the final one with
        // true.
        notifyCameraChange(MapModelConverter.toMeituanCameraPosition(position), false);
    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        notifyCameraChange(MapModelConverter.toMeituanCameraPosition(position), true);
    }

    /**
     * Callbacks are only added, never removed one by one; destroy clears the whole set. Iteration
     * order follows the HashSet, not registration order.
     */
    private Set<CameraChangeCallback> gestureListeners = new HashSet<>();

    @Override
    public void setCameraChangeCallback(CameraChangeCallback listener) {
        // Null callbacks are ignored, and a callback already in the set is not added twice.
        if (listener != null && !gestureListeners.contains(listener)) {
            gestureListeners.add(listener);
        }
    }

    @Override
    public void setPolylineClickListener(PolylineClickListener listener) {
        polylineClickListener = listener;
    }

    @Override
    public void setCompassEnabled(boolean isEnabled) {
        // Toggles multiple info windows on the native map, not a compass, and records the flag.
        multipleInfoWindow = isEnabled;
        map.enableMultipleInfoWindow(isEnabled);
    }

    @Override
    public void setScaleEnabled(boolean isEnabled) {
        // Toggles 3D buildings on the native map.
        map.show3dBuilding(isEnabled);
    }

    @Override
    public void setPoiClickListener(PoiClickListener listener) {
        poiClickListener = listener;
    }

    Map.OnMarkerClickListener markerClickHandler = new Map.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            // Reads the listener field once so the whole click is handled with the same listener.
            final MarkerClickListener listener = markerClickListener != null ? markerClickListener : null;
            if (marker == null) {
                // With no listener every path returns false, leaving the click unconsumed.
                return listener != null && listener.onMarkerClick(null);
            }
            MarkerWrapper markerWrapper = markerMapper.getWrapper(marker);
            // A native marker not created through addMarker has no wrapper and is reported to the
            // listener as null.
            if (markerWrapper == null) {
                return listener != null && listener.onMarkerClick(null);
            }
            // Any running marker animation is stopped before selection, but only when the marker
            // is visible.
            if (markerWrapper.isVisible()) {
                markerWrapper.stopAnimation();
            }
            // Selection happens before the listener runs, whatever the listener returns.
            overlayManager.selectOverlay((MapOverlay) markerMapper.getOverlay(marker));
            return listener != null && listener.onMarkerClick(markerWrapper);
        }
    };

    BitmapLruCache getBitmapCache() {
        return (BitmapLruCache) bitmapCache;
    }

    /**
     * Sizes entries in bytes when a bitmap is present, otherwise by the LruCache default size of
     * 1. A 100x100 ARGB_8888 bitmap costs 40,000 bytes, so about 26 fit in the 1,048,576 budget
     * before the least recently used entry is evicted.
     */
    static class BitmapLruCache extends LruCache<Integer, BitmapDescriptor> {
        protected int sizeOfBitmap(Integer key, BitmapDescriptor bitmapDescriptor) {
            if (bitmapDescriptor != null && bitmapDescriptor.getBitmap() != null) {
                return bitmapDescriptor.getBitmap().getByteCount();
            }
            return super.sizeOf(key, bitmapDescriptor);
        }

        @Override
        protected int sizeOf(Integer key, BitmapDescriptor value) {
            return sizeOfBitmap(key, value);
        }

        public BitmapLruCache(int maxSize) {
            super(maxSize);
        }
    }

    /**
     * Forwards each native gesture to every registered CameraChangeCallback.
     */
    private Map.MapGestureListener gestureListener = new Map.MapGestureListener() {

        @Override
        public void onDoubleTap(float x, float y) {
            // Double tap, down, fling and scroll mark the camera change as gesture-driven before
            // forwarding, so the native camera callbacks that follow see that state.
            setFromGesture(true);
            setMapState(1);
            gestureType = CameraMapGestureType.DOUBLE_TAP;
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDoubleTap(x, y);
                }
            }
        }

        // Down marks a gesture but leaves gestureType unchanged.
        @Override
        public void onDown(float x, float y) {
            setFromGesture(true);
            setMapState(1);
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onDown(x, y);
                }
            }
        }

        @Override
        public void onFling(float x, float y) {
            setFromGesture(true);
            setMapState(1);
            gestureType = CameraMapGestureType.PAN;
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onFling(x, y);
                }
            }
        }

        // Long press, map stable, single tap and up only forward; they leave the gesture flag, map
        // state and gesture type unchanged.
        @Override
        public void onLongPress(float x, float y) {
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onLongPress(x, y);
                }
            }

        }

        @Override
        public void onMapStable() {
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onMapStable();
                }
            }

        }

        @Override
        public void onScroll(float x, float y) {
            setFromGesture(true);
            setMapState(1);
            gestureType = CameraMapGestureType.PAN;
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onScroll(x, y);
                }
            }
        }

        @Override
        public void onSingleTap(float x, float y) {
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onSingleTap(x, y);
                }
            }
        }

        @Override
        public void onUp(float x, float y) {
            if (gestureListeners != null && !gestureListeners.isEmpty()) {
                Iterator<CameraChangeCallback> iterator = gestureListeners.iterator();
                while (iterator.hasNext()) {
                    iterator.next().onUp(x, y);
                }
            }
        }

    };

}
