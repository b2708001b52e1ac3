package com.meituan.mtmap.mtsdk.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;

import com.meituan.mtmap.mtsdk.R;
import com.meituan.mtmap.mtsdk.api.LocationSource;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.MapViewOptions;
import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.BitmapDescriptor;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdateFactory;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.IndoorBuilding;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.MyLocationStyle;
import com.meituan.mtmap.mtsdk.api.model.Poi;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.mtsdk.core.annotations.AnnotationController;
import com.meituan.mtmap.mtsdk.core.annotations.GlRenderLayer;
import com.meituan.mtmap.mtsdk.core.gesture.BaseGestureHandler;
import com.meituan.mtmap.mtsdk.core.interfaces.IArc;
import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;
import com.meituan.mtmap.mtsdk.core.interfaces.ICircle;
import com.meituan.mtmap.mtsdk.core.interfaces.IHeatMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IImage;
import com.meituan.mtmap.mtsdk.core.interfaces.IMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygon;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;
import com.meituan.mtmap.mtsdk.core.interfaces.IProjection;
import com.meituan.mtmap.mtsdk.core.interfaces.IText;
import com.meituan.mtmap.mtsdk.core.interfaces.IUiSettings;
import com.meituan.mtmap.mtsdk.core.interfaces.OnMapChangedListener;
import com.meituan.mtmap.mtsdk.core.location.MyLocationLayer;
import com.meituan.mtmap.mtsdk.core.widgets.CompassView;
import com.meituan.mtmap.mtsdk.core.widgets.ScaleControlView;
import com.meituan.mtmap.rendersdk.Indoor;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.meituan.mtmap.rendersdk.style.layer.Layer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * The map behind a MapViewImpl: camera, gestures, annotations, style, my-location layer, widgets
 * and listeners, over the view's native map. Messages from the render thread and the gesture
 * controller arrive on its main-thread handler: 1 a screenshot, 3 a tapped POI, 6 and 7 stop a
 * gliding camera.
 */
public class MapController implements IMap, OnMapChangedListener {
    private static final String CUSTOM_LAYER_ID = "mtmapsdk-custom-layer";

    private final MapViewImpl mapView;
    private final SourceLayerManager sourceLayerManager;
    private final MapGestureController gestureController;
    private final AnnotationController annotationController;
    private final ProjectionImpl projection;
    private final UiSettingsImpl uiSettings = new UiSettingsImpl();
    private final MyLocationLayer myLocationLayer;
    private final Indoor indoor = new Indoor();
    private final Handler handler;
    private final java.util.Map<String, String> mapStyles = new HashMap<>();
    private final Object customLayerLock = new Object();
    private GlRenderLayer customLayer;
    private String mapStyleName;
    private float minZoomLevel = 2;
    private float maxZoomLevel = 19;
    private boolean indoorEnabled;
    private long indoorBuildingId;
    private String indoorFloorName;
    private volatile boolean mapLoaded;
    private volatile boolean renderFinished;
    private Map.OnMapLoadedListener mapLoadedListener;
    private Map.OnCameraChangeListener cameraChangeListener;
    private Map.OnPOIClickListener poiClickListener;
    private Map.OnMapScreenShotListener screenShotListener;
    private Map.OnIndoorStateChangeListener indoorStateChangeListener;
    private Map.MapGestureListener mapGestureListener;

    MapController(MapViewImpl mapView) {
        this.mapView = mapView;
        this.sourceLayerManager = new SourceLayerManager(mapView);
        this.projection = new ProjectionImpl(mapView);
        this.handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return onMessage(msg);
            }
        });
        this.gestureController = new MapGestureController(mapView);
        gestureController.setUiSettings(uiSettings);
        this.annotationController = new AnnotationController(sourceLayerManager, mapView);
        gestureController.addGestureListener(annotationController, true);
        gestureController.addGestureListener(new GestureForwarder(), true);
        gestureController.addCameraChangeListener(new Map.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition position) {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChange(position);
                }
            }

            @Override
            public void onCameraChangeFinish(CameraPosition position) {
                if (cameraChangeListener != null) {
                    cameraChangeListener.onCameraChangeFinish(position);
                }
            }
        });
        this.myLocationLayer = new MyLocationLayer(sourceLayerManager, mapView);
        mapView.addOnMapChange(gestureController);
        mapView.addOnMapChange(annotationController);
        mapView.addOnMapChange(this);
        indoor.create(mapView.getNativeMap());
    }

    private NativeMap nativeMap() {
        return mapView.getNativeMap();
    }

    private boolean onMessage(Message msg) {
        switch (msg.what) {
            case 1:
                Bitmap bitmap = msg.getData().getParcelable("map_bitmap");
                Map.OnMapScreenShotListener listener = screenShotListener;
                screenShotListener = null;
                if (listener != null) {
                    listener.onMapScreenShot(bitmap);
                    listener.onMapScreenShot(bitmap, bitmap == null ? -1 : 0);
                }
                return true;
            case 3:
                Poi poi = msg.getData().getParcelable("map_poi");
                if (poiClickListener != null) {
                    poiClickListener.onPOIClick(poi);
                }
                return true;
            case 6:
            case 7:
                if (nativeMap() != null) {
                    nativeMap().cancelTransitions();
                }
                return true;
            default:
                return false;
        }
    }

    Handler getHandler() {
        return handler;
    }

    MapGestureController getGestureHandler() {
        return gestureController;
    }

    Object getCustomLayerLock() {
        return customLayerLock;
    }

    void applyOptions(MapViewOptions options) {
        gestureController.applyOptions(options);
    }

    void saveState(MapMemo memo) {
        gestureController.saveState(memo);
    }

    void restoreState(MapMemo memo) {
        gestureController.restoreState(memo);
    }

    void onViewSizeChanged() {
        uiSettings.setCompassEnabled(uiSettings.isCompassEnabled());
        uiSettings.setScaleControlsEnabled(uiSettings.isScaleControlsEnabled());
    }

    void onStart() {
        myLocationLayer.start();
    }

    void onStop() {
        myLocationLayer.stop();
    }

    void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        myLocationLayer.destroy();
        annotationController.onDestroy();
        indoor.destroy();
    }

    @Override
    public void onMapChanged(int change, CameraPosition cameraPosition) {
        if (change == NativeMap.MapChangeEvent.STYLE_LOADED.ordinal() && !mapLoaded) {
            mapLoaded = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (mapLoadedListener != null) {
                        mapLoadedListener.onMapLoaded();
                    }
                }
            });
        } else if (change == NativeMap.MapChangeEvent.RENDER_MAP_END.ordinal()) {
            renderFinished = true;
        } else if (change == NativeMap.MapChangeEvent.CAMERA_CHANGING.ordinal()
                || change == NativeMap.MapChangeEvent.CAMERA_CHANGED.ordinal()) {
            renderFinished = false;
            final CameraPosition position = cameraPosition;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    updateWidgets(position);
                }
            });
        }
    }

    /**
     * Turns the compass to the bearing and sets the scale bar for the zoom at the camera's target.
     */
    private void updateWidgets(CameraPosition camera) {
        if (camera == null || camera.target == null) {
            return;
        }
        CompassView compass = mapView.findViewById(R.id.mtmapsdk_compass);
        if (compass != null) {
            compass.updateRotation(-camera.bearing);
        }
        ScaleControlView scale = mapView.findViewById(R.id.mtmapsdk_scale);
        if (scale != null && uiSettings.isScaleControlsEnabled()) {
            double metersPerPixel = projection.getMetersPerPixelAtLatitude(camera.target.latitude, camera.zoom);
            if (metersPerPixel > 0) {
                scale.updateScale(metersPerPixel, camera.zoom);
            }
        }
    }

    @Override
    public CameraPosition getCameraPosition() {
        return nativeMap() == null ? null : CameraPosition.getFromRender(nativeMap().getCameraPosition());
    }

    @Override
    public void clear() {
        annotationController.clearAnnotations();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        nativeMap().setPadding(left, top, right, bottom);
    }

    @Override
    public IMarker addMarker(MarkerOptions markerOptions) {
        return annotationController.addMarker(markerOptions);
    }

    @Override
    public CameraPosition getCameraForLatLngBounds(@Nullable LatLngBounds latLngBounds, int[] edgePadding, boolean unRotated) {
        if (latLngBounds == null || nativeMap() == null) {
            return null;
        }
        return CameraPosition.getFromRender(nativeMap().getCameraForLatLngBounds(latLngBounds.toRender(), edgePadding, unRotated));
    }

    @Override
    public CameraPosition getCameraForLatLngBounds(@Nullable LatLngBounds latLngBounds, int[] edgePadding) {
        return getCameraForLatLngBounds(latLngBounds, edgePadding, false);
    }

    @Override
    public void moveCamera(CameraUpdate update, Map.CancelableCallback callback) {
        gestureController.animateCamera(this, update, callback);
    }

    @Override
    public void animateCamera(CameraUpdate update, long duration, Map.CancelableCallback callback) {
        gestureController.animateCameraWithDuration(this, update, duration, callback);
    }

    @Override
    public void setMapGestureListener(Map.MapGestureListener listener) {
        mapGestureListener = listener;
    }

    @Override
    public void setOnMapLoadedListener(Map.OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        if (listener != null && mapLoaded) {
            listener.onMapLoaded();
        }
    }

    @Override
    public void setMinZoomLevel(float minZoom) {
        minZoomLevel = minZoom;
        nativeMap().setMinZoomLevel(minZoom);
        ScaleControlView scale = mapView.findViewById(R.id.mtmapsdk_scale);
        if (scale != null) {
            scale.setMinZoomLevel((int) minZoom);
        }
    }

    @Override
    public float getMinZoomLevel() {
        return minZoomLevel;
    }

    @Override
    public float getMaxZoomLevel() {
        return maxZoomLevel;
    }

    @Override
    public void setMaxZoomLevel(float maxZoom) {
        maxZoomLevel = maxZoom;
        nativeMap().setMaxZoomLevel(maxZoom);
        ScaleControlView scale = mapView.findViewById(R.id.mtmapsdk_scale);
        if (scale != null) {
            scale.setMaxZoomLevel((int) maxZoom);
        }
    }

    /**
     * Keeps the camera inside the bounds (null lets it go again).
     */
    @Override
    public void setMapStatusLimits(LatLngBounds latLngBounds) {
        gestureController.fitBounds(latLngBounds);
    }

    @Override
    public void setOnMapClickListener(Map.OnMapClickListener listener) {
        gestureController.setOnMapClickListener(listener);
    }

    @Override
    public void setOnMapLongClickListener(Map.OnMapLongClickListener listener) {
        gestureController.setOnMapLongClickListener(listener);
    }

    @Override
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        annotationController.setOnInfoWindowClickListener(listener);
    }

    @Override
    public void setOnInfoWindowLongClickListener(Map.OnInfoWindowLongClickListener listener) {
        annotationController.setOnInfoWindowLongClickListener(listener);
    }

    @Override
    public void setOnCameraChangeListener(Map.OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    @Override
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        annotationController.setInfoWindowAdapter(adapter);
    }

    @Override
    public void setOnMarkerDragListener(Map.OnMarkerDragListener listener) {
        annotationController.setOnMarkerDragListener(listener);
    }

    @Override
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        annotationController.setOnMarkerClickListener(listener);
    }

    @Override
    public void setOnMyLocationChangeListener(Map.OnMyLocationChangeListener onMyLocationChangeListener) {
        myLocationLayer.setOnMyLocationChangeListener(onMyLocationChangeListener);
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationLayer.isEnabled();
    }

    @Override
    public void setMyLocationEnabled(boolean enableLocation) {
        myLocationLayer.setEnabled(enableLocation);
    }

    @Override
    public void animateToMyLocation() {
        Location location = myLocationLayer.getLocation();
        if (location != null) {
            animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())),
                    300, null);
        }
    }

    @Override
    public Location getMyLocation() {
        return myLocationLayer.getLocation();
    }

    @Override
    public void setLocationSource(LocationSource locationSource) {
        myLocationLayer.setLocationSource(locationSource);
    }

    @Override
    public MyLocationStyle getMyLocationStyle() {
        return myLocationLayer.getStyle();
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        myLocationLayer.setStyle(myLocationStyle);
    }

    @Override
    public void setOnIndoorStateChangeListener(Map.OnIndoorStateChangeListener listener) {
        indoorStateChangeListener = listener;
    }

    @Override
    public void setOnPOIClickListener(Map.OnPOIClickListener listener) {
        poiClickListener = listener;
        gestureController.setOnPOIClickListener(listener);
    }

    @Override
    public void setOnMapTouchListener(Map.OnMapTouchListener listener) {
        gestureController.setOnMapTouchListener(listener);
    }

    /**
     * Applies a style by name: one added with addMapStyle is loaded from its location, any other
     * name is one the renderer knows.
     */
    @Override
    public void changeStyle(String style) {
        if (style == null) {
            return;
        }
        String location = mapStyles.get(style);
        nativeMap().changeStyle(location != null ? location : style);
        mapStyleName = style;
    }

    @Override
    public void enableMultipleInfoWindow(boolean fValue) {
        annotationController.setInfoWindowEnabled(fValue);
    }

    @Override
    public Collection<IMarker> addMarkerList(List<MarkerOptions> markerOptionsList) {
        return annotationController.addMarkers(markerOptionsList);
    }

    @Override
    public void enableTraffic(boolean enable) {
        nativeMap().enableTraffic(enable);
    }

    @Override
    public void showTrafficLight(boolean show) {
        nativeMap().showTrafficLight(show);
    }

    @Override
    public int getTrafficColor(int i) {
        String color = nativeMap().getTrafficColor(i);
        return color == null || color.isEmpty() ? Color.TRANSPARENT : Color.parseColor(color);
    }

    @Override
    public void setTrafficColor(int colorType, int color) {
        nativeMap().setTrafficColor(colorType, String.format(Locale.US, "#%08X", color));
    }

    @Override
    public boolean isIndoorEnable() {
        return indoorEnabled;
    }

    @Override
    public void setIndoorEnable(boolean indoorEnable) {
        indoorEnabled = indoorEnable;
        if (indoorEnable) {
            indoor.enable();
        } else {
            indoor.disable();
        }
    }

    /**
     * Shows the given floor of the building shown last.
     */
    @Override
    public void setIndoorFloor(int floor) {
        setIndoorFloor(indoorBuildingId, indoorFloorName, floor);
    }

    @Override
    public void setIndoorFloor(long fid, String floorName, int floor) {
        indoorBuildingId = fid;
        indoorFloorName = floorName;
        indoor.setIndoorFloor(fid, floorName, floor);
        if (indoorStateChangeListener != null) {
            indoorStateChangeListener.onIndoorLevelActivated(new IndoorBuilding(fid, floorName));
        }
    }

    @Override
    public void changeTilt(double tilt) {
        gestureController.setPitch(tilt);
    }

    @Override
    public float[] getViewMatrix() {
        synchronized (customLayerLock) {
            return customLayer == null ? null : customLayer.getDrawParameters().viewMatrix;
        }
    }

    @Override
    public float[] getProjectionMatrix() {
        synchronized (customLayerLock) {
            return customLayer == null ? null : customLayer.getDrawParameters().projectionMatrix;
        }
    }

    @Override
    public void stopAnimation() {
        nativeMap().cancelTransitions();
    }

    @Override
    public void requireUpdate() {
        nativeMap().requireUpdate();
    }

    @Override
    public void show3dBuilding(boolean enabled) {
        nativeMap().show3dBuilding(enabled);
    }

    /**
     * Moves the map's focus point (where the camera target sits) to the given pixel.
     */
    @Override
    public void setPointToCenter(int x, int y) {
        gestureController.setFocusPoint(new PointF(x, y), true);
    }

    @Override
    public void setCameraCenterProportion(float x, float y) {
        setPointToCenter((int) (mapView.getWidth() * x), (int) (mapView.getHeight() * y));
    }

    @Override
    public boolean isMapRenderFinish() {
        return renderFinished;
    }

    /**
     * Draws with the renderer in a custom layer above the map, replacing the renderer set before.
     */
    @Override
    public void setCustomRenderer(GLSurfaceView.Renderer renderer) {
        synchronized (customLayerLock) {
            if (customLayer != null) {
                customLayer.setRenderer(renderer);
                return;
            }
            customLayer = new GlRenderLayer(Layer.LayerType.Point, CUSTOM_LAYER_ID, mapView.getMapRender().getGlContext(),
                    mapView.getMapRender().getEglConfig(), renderer, mapView.getZoomUtil());
            nativeMap().addLayer(customLayer);
        }
    }

    @Override
    public GlRenderLayer getCustomLayer() {
        return customLayer;
    }

    @Override
    public void addHighlightBuilding(long id) {
        indoor.addHighlightBuilding(id);
    }

    @Override
    public void removeHighlightBuilding(long id) {
        indoor.removeHighlightBuilding(id);
    }

    @Override
    public void removeHighlightBuilding() {
        indoor.removeHighlightBuilding();
    }

    @Override
    public void setMaxFPS(int fps) {
        nativeMap().setMaxFps(fps);
    }

    @Override
    public List<IMarker> getMapMarkers(LatLngBounds latLngBounds) {
        return annotationController.getMarkersInBounds(latLngBounds);
    }

    @Override
    public IText addText(TextOptions textOptions) {
        return annotationController.addText(textOptions);
    }

    @Override
    public IPolyline addPolyLine(PolylineOptions polylineOptions) {
        return annotationController.addPolyline(polylineOptions);
    }

    @Override
    public IPolygon addPolygon(PolygonOptions polygonOptions) {
        return annotationController.addPolygon(polygonOptions);
    }

    @Override
    public IArc addArc(ArcOptions arcOptions) {
        return annotationController.addArc(arcOptions);
    }

    @Override
    public IArrow addArrow(ArrowOptions arrowOptions) {
        return annotationController.addArrow(arrowOptions);
    }

    @Override
    public IImage addImage(ImageOptions imageOptions) {
        return annotationController.addImage(imageOptions);
    }

    @Override
    public IProjection getProjection() {
        return projection;
    }

    @Override
    public ICircle addCircle(CircleOptions circleOptions) {
        return annotationController.addCircle(circleOptions);
    }

    @Override
    public IHeatMap addHeatOverlay(HeatMapOptions heatMapOptions) {
        return annotationController.addHeatMap(heatMapOptions);
    }

    @Override
    public void addMapChangeListener(OnMapChangedListener onMapChangedListener) {
        mapView.addOnMapChange(onMapChangedListener);
    }

    /**
     * Names a style kept at a location (a URL); changeStyle with the name loads it.
     */
    @Override
    public void addMapStyle(String key, String content) {
        mapStyles.put(key, content);
    }

    @Override
    public String getMapStyleName() {
        return mapStyleName;
    }

    @Override
    public AnnotationController getAnnotationManager() {
        return annotationController;
    }

    @Override
    public void setOnPolylineClickListener(Map.OnPolylineClickListener listener) {
        annotationController.setOnPolylineClickListener(listener);
    }

    /**
     * The listener gets the next frame the renderer draws.
     */
    @Override
    public void getMapScreenShot(Map.OnMapScreenShotListener screenShotListener) {
        this.screenShotListener = screenShotListener;
        mapView.getScreenShot();
    }

    /**
     * The approval number printed under maps of the region; none is known for the data here.
     */
    @Override
    public String getMapContentApprovalNumber() {
        return "";
    }

    @Override
    public IUiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * The coordinates of the corners of the marker's icon on screen: top left, top right, bottom
     * right, bottom left.
     */
    @Override
    public List<LatLng> getBounderPoints(Marker marker) {
        List<LatLng> corners = new ArrayList<>();
        LatLngBounds world = new LatLngBounds(new LatLng(-85, -180), new LatLng(85, 180));
        for (IMarker candidate : annotationController.getMarkersInBounds(world)) {
            if (!new Marker(candidate).equals(marker)) {
                continue;
            }
            PointF point = projection.toScreenLocation(candidate.getPosition());
            BitmapDescriptor icon = candidate.getIcon();
            if (point == null || icon == null) {
                break;
            }
            float width = icon.getWidth() * candidate.getScale();
            float height = icon.getHeight() * candidate.getScale();
            float left = point.x - candidate.getAnchorU() * width;
            float top = point.y - candidate.getAnchorV() * height;
            corners.add(projection.fromScreenLocation(new PointF(left, top)));
            corners.add(projection.fromScreenLocation(new PointF(left + width, top)));
            corners.add(projection.fromScreenLocation(new PointF(left + width, top + height)));
            corners.add(projection.fromScreenLocation(new PointF(left, top + height)));
            break;
        }
        return corners;
    }

    /**
     * Tells the map gesture listener what the fingers do; consumes nothing.
     */
    private final class GestureForwarder extends BaseGestureHandler {
        @Override
        public boolean onTouch(MotionEvent event) {
            if (mapGestureListener != null) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    mapGestureListener.onDown(event.getX(), event.getY());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    mapGestureListener.onUp(event.getX(), event.getY());
                }
            }
            return false;
        }

        @Override
        public boolean onTap(MotionEvent event) {
            if (mapGestureListener != null) {
                mapGestureListener.onSingleTap(event.getX(), event.getY());
            }
            return false;
        }

        @Override
        public boolean onDoubleTap(float x, float y) {
            if (mapGestureListener != null) {
                mapGestureListener.onDoubleTap(x, y);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent event) {
            if (mapGestureListener != null) {
                mapGestureListener.onLongPress(event.getX(), event.getY());
            }
        }

        @Override
        public boolean onScroll(double distanceX, double distanceY) {
            if (mapGestureListener != null) {
                mapGestureListener.onScroll((float) distanceX, (float) distanceY);
            }
            return false;
        }

        @Override
        public boolean onFling(double velocityX, double velocityY, double offsetX, double offsetY) {
            if (mapGestureListener != null) {
                mapGestureListener.onFling((float) velocityX, (float) velocityY);
            }
            return false;
        }

        @Override
        public void onGestureSettled() {
            if (mapGestureListener != null) {
                mapGestureListener.onMapStable();
            }
        }
    }

    /**
     * The gesture and widget switches; the compass and the scale bar show as they are set.
     */
    private final class UiSettingsImpl implements IUiSettings {
        private boolean zoomGestures = true;
        private boolean scrollGestures = true;
        private boolean rotateGestures = true;
        private boolean tiltGestures = true;
        private boolean doubleTapGestures = true;
        private boolean twoFingerClick = true;
        private boolean scaleByMapCenter;
        private boolean compass;
        private boolean scaleControls;

        @Override
        public boolean isZoomGesturesEnabled() {
            return zoomGestures;
        }

        @Override
        public void setZoomGesturesEnabled(boolean enabled) {
            zoomGestures = enabled;
        }

        @Override
        public boolean isScrollGesturesEnabled() {
            return scrollGestures;
        }

        @Override
        public void setScrollGesturesEnabled(boolean enabled) {
            scrollGestures = enabled;
        }

        @Override
        public boolean isRotateGesturesEnabled() {
            return rotateGestures;
        }

        @Override
        public void setRotateGesturesEnabled(boolean enabled) {
            rotateGestures = enabled;
        }

        @Override
        public boolean isTiltGesturesEnabled() {
            return tiltGestures;
        }

        @Override
        public void setTiltGesturesEnabled(boolean enabled) {
            tiltGestures = enabled;
        }

        @Override
        public boolean isDoubleTapGesturesEnabled() {
            return doubleTapGestures;
        }

        @Override
        public void setDoubleTapGesturesEnabled(boolean enabled) {
            doubleTapGestures = enabled;
        }

        @Override
        public boolean isTwoFingerClickEnabled() {
            return twoFingerClick;
        }

        @Override
        public void setTwoFingerClickEnabled(boolean enabled) {
            twoFingerClick = enabled;
        }

        @Override
        public boolean isScaleByMapCenter() {
            return scaleByMapCenter;
        }

        @Override
        public void setScaleByMapCenter(boolean byCenter) {
            scaleByMapCenter = byCenter;
        }

        @Override
        public boolean isCompassEnabled() {
            return compass;
        }

        @Override
        public void setCompassEnabled(boolean enabled) {
            compass = enabled;
            CompassView view = mapView.findViewById(R.id.mtmapsdk_compass);
            if (view != null) {
                view.setEnabled(enabled);
                updateWidgets(getCameraPosition());
            }
        }

        @Override
        public boolean isScaleControlsEnabled() {
            return scaleControls;
        }

        @Override
        public void setScaleControlsEnabled(boolean enabled) {
            scaleControls = enabled;
            ScaleControlView view = mapView.findViewById(R.id.mtmapsdk_scale);
            if (view != null) {
                view.setEnabled(enabled);
                updateWidgets(getCameraPosition());
            }
        }
    }
}
