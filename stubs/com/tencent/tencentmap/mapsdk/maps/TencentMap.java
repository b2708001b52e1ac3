// Stand-in for the third-party map SDK's map (its renderer is native code): keeps the camera (applied at once, with
// the camera listener told), the markers, polylines, polygons and circles with their properties, the listeners, the
// UI settings, the map type and style, and the location source's last fix. Its MapView draws a plain placeholder of
// them and turns taps into marker, info window, polyline and map clicks.
package com.tencent.tencentmap.mapsdk.maps;

import android.location.Location;
import android.view.View;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.MapPoi;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polygon;
import com.tencent.tencentmap.mapsdk.maps.model.PolygonOptions;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class TencentMap {
    public static final int MAP_TYPE_NORMAL = 1000;
    public static final int MAP_TYPE_SATELLITE = 1011;
    public static final int MAP_TYPE_NIGHT = 1008;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    final List<Marker> markers = new ArrayList<>();
    final List<Circle> circles = new ArrayList<>();
    final List<Polyline> polylines = new ArrayList<>();
    final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10, 0, 0);
    private float minZoom = 3;
    private float maxZoom = 20;
    private int mapType = MAP_TYPE_NORMAL;
    private int mapStyle;
    private boolean trafficEnabled;
    private boolean myLocationEnabled;
    private LocationSource locationSource;
    private boolean locationActive;
    private Location myLocation;
    private Marker infoWindowMarker;

    OnMapClickListener mapClickListener;
    OnMapPoiClickListener poiClickListener;
    OnMarkerClickListener markerClickListener;
    OnInfoWindowClickListener infoWindowClickListener;
    OnPolylineClickListener polylineClickListener;
    InfoWindowAdapter infoWindowAdapter;
    private OnCameraChangeListener cameraChangeListener;
    OnMapLoadedCallback mapLoadedCallback;
    TencentMapGestureListener gestureListener;

    TencentMap(MapView view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public Projection getProjection() {
        return new Projection(width(), height(), density(), camera);
    }

    int width() {
        return view.getWidth();
    }

    int height() {
        return view.getHeight();
    }

    float density() {
        return view.getResources().getDisplayMetrics().density;
    }

    float clampZoom(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.move.apply(this), true);
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Moves at once (there is no animation to run) and tells the callback it finished. */
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            callback.onFinish();
        }
    }

    void setCamera(CameraPosition position, boolean finished) {
        camera = new CameraPosition(position.target, clampZoom(position.zoom), Math.max(0, Math.min(45, position.tilt)), position.bearing);
        redraw();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            if (finished) {
                cameraChangeListener.onCameraChangeFinished(camera);
            }
        }
    }

    void cameraSettled() {
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChangeFinished(camera);
        }
    }

    public void setMinZoomLevel(int zoom) {
        minZoom = zoom;
    }

    public void setMaxZoomLevel(int zoom) {
        maxZoom = zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        redraw();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(this, options);
        circles.add(circle);
        redraw();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        redraw();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(this, options);
        polygons.add(polygon);
        redraw();
        return polygon;
    }

    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    public List<Circle> getCircles() {
        return new ArrayList<>(circles);
    }

    public List<Polyline> getPolylines() {
        return new ArrayList<>(polylines);
    }

    public List<Polygon> getPolygons() {
        return new ArrayList<>(polygons);
    }

    /** Takes an overlay of this map off it (called by the overlay's remove()). */
    public void remove(Object overlay) {
        if (overlay == infoWindowMarker) {
            showInfoWindow(null);
        }
        markers.remove(overlay);
        circles.remove(overlay);
        polylines.remove(overlay);
        polygons.remove(overlay);
        redraw();
    }

    public void clear() {
        showInfoWindow(null);
        markers.clear();
        circles.clear();
        polylines.clear();
        polygons.clear();
        redraw();
    }

    /** Draws the map again after an overlay changed (called by the overlays). */
    public void redraw() {
        view.invalidate();
        view.placeInfoWindow();
    }

    /** Shows the info window of the marker (none for null); one marker's at a time. */
    public void showInfoWindow(Marker marker) {
        infoWindowMarker = marker;
        view.showInfoWindow(marker);
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        redraw();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapStyle(int style) {
        this.mapStyle = style;
        redraw();
    }

    public int getMapStyle() {
        return mapStyle;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public boolean isTrafficEnabled() {
        return trafficEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        redraw();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** The source is active while the map's view is resumed. */
    public void setLocationSource(LocationSource source) {
        activateLocation(false);
        locationSource = source;
        activateLocation(view.isResumed());
    }

    void activateLocation(boolean active) {
        if (locationSource == null || active == locationActive) {
            return;
        }
        locationActive = active;
        if (active) {
            final LocationSource source = locationSource;
            source.activate(location -> {
                if (locationSource == source && locationActive) {
                    myLocation = location;
                    redraw();
                }
            });
        } else {
            locationSource.deactivate();
        }
    }

    /** The last fix the location source pushed, or null. */
    public Location getMyLocation() {
        return myLocation;
    }

    /** A tap on a base-map point of interest (the placeholder draws none, so the host's touch layer calls this). */
    public void clickPoi(MapPoi poi) {
        if (poiClickListener != null) {
            poiClickListener.onClicked(poi);
        }
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMapPoiClickListener(OnMapPoiClickListener listener) {
        poiClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** Told once, when the view first has a size. */
    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
    }

    public void setMapGestureListener(TencentMapGestureListener listener) {
        gestureListener = listener;
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapPoiClickListener {
        void onClicked(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);

        /** The info window's size and where in it the tap was. */
        void onInfoWindowClickLocation(int width, int height, int x, int y);
    }

    public interface OnPolylineClickListener {
        void onPolylineClick(Polyline polyline, LatLng latLng);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    /** The touches on the map's view, in view pixels. */
    public interface TencentMapGestureListener {
        void onDown(float x, float y);

        void onUp(float x, float y);

        void onSingleTap(float x, float y);

        void onScroll(float x, float y);

        void onMapStable();
    }
}
