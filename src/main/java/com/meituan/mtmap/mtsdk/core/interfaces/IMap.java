/*
 * Declares the map controller contract: camera queries and moves, zoom limits, listener
 * registration, location display, traffic and indoor settings, styles, rendering hooks, and
 * factories for overlays. Each add method takes an options object and returns the matching core
 * interface, such as IMarker, IPolyline or IArc, through which that overlay is changed afterwards.
 * Most listeners are registered through setX methods, while map-change listeners go through
 * addMapChangeListener.
 */
package com.meituan.mtmap.mtsdk.core.interfaces;

import android.location.Location;
import android.opengl.GLSurfaceView;
import android.support.annotation.Nullable;

import com.meituan.mtmap.mtsdk.api.LocationSource;
import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CameraUpdate;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.MyLocationStyle;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.mtsdk.core.annotations.AnnotationController;
import com.meituan.mtmap.mtsdk.core.annotations.GlRenderLayer;

import java.util.Collection;
import java.util.List;

public interface IMap {


    CameraPosition getCameraPosition();

    void clear();

    void setPadding(int left, int top, int right, int bottom);

    IMarker addMarker(MarkerOptions markerOptions);

    CameraPosition getCameraForLatLngBounds(@Nullable LatLngBounds latLngBounds, int[] edgePadding,
                                            boolean unRotated);

    CameraPosition getCameraForLatLngBounds(@Nullable LatLngBounds latLngBounds, int[] edgePadding);


    /**
     * Unlike animateCamera, this takes no duration; both report back through a
     * Map.CancelableCallback.
     */
    void moveCamera(CameraUpdate update, Map.CancelableCallback callback);

    void setMapGestureListener(Map.MapGestureListener listener);

    void setOnMapLoadedListener(Map.OnMapLoadedListener listener);

    void setMinZoomLevel(float minZoom);

    float getMinZoomLevel();

    float getMaxZoomLevel();

    void setMaxZoomLevel(float maxZoom);

    void setMapStatusLimits(LatLngBounds latLngBounds);

    void setOnMapClickListener(Map.OnMapClickListener listener);

    void setOnMapLongClickListener(Map.OnMapLongClickListener listener);

    void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener);

    void setOnInfoWindowLongClickListener(Map.OnInfoWindowLongClickListener listener);

    void setOnCameraChangeListener(Map.OnCameraChangeListener listener);

    void setInfoWindowAdapter(Map.InfoWindowAdapter adapter);

    void setOnMarkerDragListener(Map.OnMarkerDragListener listener);

    void setOnMarkerClickListener(Map.OnMarkerClickListener listener);

    void setOnMyLocationChangeListener(Map.OnMyLocationChangeListener onMyLocationChangeListener);

    boolean isMyLocationEnabled();

    void setMyLocationEnabled(boolean enableLocation);

    void animateCamera(CameraUpdate update, long duration, Map.CancelableCallback callback);

    void animateToMyLocation();

    Location getMyLocation();

    void setLocationSource(LocationSource locationSource);

    MyLocationStyle getMyLocationStyle();

    void setMyLocationStyle(MyLocationStyle myLocationStyle);

    void setOnIndoorStateChangeListener(Map.OnIndoorStateChangeListener listener);

    void setOnPOIClickListener(Map.OnPOIClickListener listener);

    void setOnMapTouchListener(Map.OnMapTouchListener listener);

    void changeStyle(String style);

    void enableMultipleInfoWindow(boolean fValue);

    /**
     * Batch counterpart of addMarker; the result is typed as a Collection, not a List, so the
     * declaration promises neither indexing nor input order.
     */
    Collection<IMarker> addMarkerList(List<MarkerOptions> markerOptionsList);

    void enableTraffic(boolean enable);

    void showTrafficLight(boolean show);

    /**
     * Reads the color stored under the int key i; setTrafficColor writes a color under an int
     * colorType.
     */
    int getTrafficColor(int i);

    boolean isIndoorEnable();

    void setIndoorEnable(boolean indoorEnable);

    /**
     * Two overloads select an indoor floor: by floor number alone, or together with a long fid and
     * a floor name.
     */
    void setIndoorFloor(int floor);

    void setIndoorFloor(long fid, String floorName, int floor);

    void changeTilt(double tilt);

    /**
     * The view matrix and the projection matrix below both come back as plain float arrays.
     */
    float[] getViewMatrix();

    float[] getProjectionMatrix();

    void stopAnimation();

    void requireUpdate();

    void show3dBuilding(boolean enabled);

    void setTrafficColor(int colorType, int color);

    void setPointToCenter(int x, int y);

    void setCameraCenterProportion(float x,float y);


    boolean isMapRenderFinish();

    /**
     * Takes the standard Android GLSurfaceView.Renderer, so custom drawing is written against the
     * platform renderer callbacks.
     */
    void setCustomRenderer(GLSurfaceView.Renderer renderer);

    GlRenderLayer getCustomLayer();


    /**
     * Highlighted buildings are keyed by a long id, added and removed one id at a time; a separate
     * removeHighlightBuilding overload takes no id.
     */
    void addHighlightBuilding(long id);

    void removeHighlightBuilding(long id);

    void removeHighlightBuilding();


    void setMaxFPS(int fps);




    /**
     * Takes a LatLngBounds and returns the matching markers as a List of IMarker.
     */
    List<IMarker> getMapMarkers(LatLngBounds latLngBounds);

    IText addText(TextOptions textOptions);


    IPolyline addPolyLine(PolylineOptions polylineOptions);


    IPolygon addPolygon(PolygonOptions polygonOptions);

    IArc addArc(ArcOptions arcOptions);

    IArrow addArrow(ArrowOptions arrowOptions);

    IImage addImage(ImageOptions imageOptions);


    IProjection getProjection();

    ICircle addCircle(CircleOptions circleOptions);

    IHeatMap addHeatOverlay(HeatMapOptions heatMapOptions);

    /**
     * Uses add rather than set naming, unlike the other listener methods in this interface.
     */
    void addMapChangeListener(OnMapChangedListener onMapChangedListener);

    /**
     * Stores style content under a string key; changeStyle takes a single style string and
     * getMapStyleName returns a name string.
     */
    void addMapStyle(String key, String content);


    String getMapStyleName();

    AnnotationController getAnnotationManager();

    void setOnPolylineClickListener(Map.OnPolylineClickListener listener);

    /**
     * Returns void, so the screenshot is delivered only through the OnMapScreenShotListener
     * callback.
     */
    void getMapScreenShot(Map.OnMapScreenShotListener screenShotListener);

    String getMapContentApprovalNumber();


    IUiSettings getUiSettings();

    /**
     * Takes an api Marker and returns a List of LatLng.
     */
    List<LatLng> getBounderPoints(Marker polygon);
}
