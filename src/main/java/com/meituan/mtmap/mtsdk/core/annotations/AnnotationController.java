/*
 * Serves as the map's annotation gesture handler and factory. Taps arrive through onTap and
 * touches through handleTouch; each posts a hit-test query to the GL thread through the map view
 * and waits for it with a timeout. The returned features or layer ids go to the shared
 * AnnotationManager, which resolves them into a marker or a polyline. Camera changes come in
 * through onMapChanged, which re-anchors screen-locked markers and rebuilds arrows. Each add
 * method builds an annotation against the same manager, which also receives the image cache and
 * info window manager built in the constructor.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.meituan.mtmap.mtsdk.api.Map;
import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.CameraPosition;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.ImageOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.mtsdk.api.model.Marker;
import com.meituan.mtmap.mtsdk.api.model.MarkerOptions;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.api.model.Polyline;
import com.meituan.mtmap.mtsdk.api.model.PolylineOptions;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.gesture.BaseGestureHandler;
import com.meituan.mtmap.mtsdk.core.interfaces.IArc;
import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;
import com.meituan.mtmap.mtsdk.core.interfaces.ICircle;
import com.meituan.mtmap.mtsdk.core.interfaces.IHeatMap;
import com.meituan.mtmap.mtsdk.core.interfaces.IImage;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygon;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;
import com.meituan.mtmap.mtsdk.core.interfaces.IText;
import com.meituan.mtmap.mtsdk.core.interfaces.OnMapChangedListener;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.meituan.mtmap.rendersdk.geojson.Feature;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Creates annotations and handles clicks and marker drags on the map.
 */
public class AnnotationController extends BaseGestureHandler implements OnMapChangedListener {

    /**
     * Last camera position passed to onMapChanged for one of the change codes it handles; stays
     * null until then.
     */
    private CameraPosition cameraPosition = null;

    private final NativeMap nativeMap;
    private final IMapView mapView;

    private Map.OnMarkerClickListener markerClickListener;
    private Map.OnMarkerDragListener markerDragListener;

    private Map.OnPolylineClickListener polylineClickListener;

    /**
     * Registry of annotations, passed to every annotation the add methods create.
     */
    private final AnnotationManager annotationManager;

    private InfoWindowManager infoWindowController;

    /**
     * Image cache handed to the manager, which clears it whenever it clears annotation maps.
     */
    private ImageCache cleaner;

    public AnnotationController(SourceLayerManager sourceLayerManager, IMapView mapView) {
        this.mapView = mapView;
        this.nativeMap = mapView.getNativeMap();
        cleaner = new ImageCache(this.mapView);
        infoWindowController = new InfoWindowManager(mapView);
        // The cache and info window manager must be built before this line because the manager
        // receives both.
        annotationManager = new AnnotationManager(this.mapView, cleaner, infoWindowController, sourceLayerManager);
    }

    @Override
    public boolean onTap(MotionEvent event) {
        // The result comes from handleMapClick: true for any marker hit, the polyline listener's
        // answer for a polyline hit, otherwise false.
        return handleMapClick(event);
    }


    /**
     * Hit-tests in two passes. The first queries rendered features in a one-pixel box around the
     * tap to find a marker; only if none is found, the second queries rendered layer ids in a
     * ten-pixel box to find a polyline. Both queries run on the GL thread while this thread blocks
     * up to one second for each, so one tap can wait up to two seconds.
     */
    private boolean handleMapClick(final MotionEvent event) {
        // Query rendered features around the tap on the GL thread
        FutureTask<List<Feature>> queryFeaturesTask = new FutureTask<>(
                new Callable<List<Feature>>() {
                    @Override
                    public List<Feature> call() throws Exception {
                        return queryFeatures();
                    }

                    public List<Feature> queryFeatures() throws Exception {
                        // The box spans 0.5 px on each side, e.g. a tap at (100, 200) queries
                        // (99.5, 199.5) to (100.5, 200.5).
                        return nativeMap.queryRenderedFeaturesByBox(event.getX() - 0.5f,
                                event.getY() - 0.5f,
                                event.getX() + 0.5f,
                                event.getY() + 0.5f);
                    }
                });

        mapView.postGLThread(queryFeaturesTask);
        List<Feature> features = null;
        try {
            // On interruption, failure or timeout, features stays null, which skips marker picking
            // and falls through to the polyline query.
            features = queryFeaturesTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        IMarker marker = null;
        if (features != null && features.size() > 0) {
            marker = annotationManager.pickMarker(features, event.getX(), event.getY());
        }
        if (marker != null) {
            // The info window toggles when there is no listener or the listener returns false; a
            // listener returning true suppresses the toggle.
            boolean consume = true;
            if (markerClickListener != null) {
                HashMap<String, Object> markerClickEvent = new HashMap<>();
                markerClickEvent.put("position", marker.getPosition().toString());
                LogUtil.logEvent("mtmapsdk_click_marker", markerClickEvent);
                consume = markerClickListener.onMarkerClick(new Marker(marker));
            }

            if (markerClickListener == null || !consume) {
                marker.setInfoWindowVisible(!marker.isInfoWindowShown());
            }
            // A marker hit is always reported as handled, whatever the listener returned.
            return true;
        }

        FutureTask<List<String>> queryLayersTask = new FutureTask<>(
                new Callable<List<String>>() {
                    @Override
                    public List<String> call() throws Exception {
                        return queryLayers();
                    }

                    public List<String> queryLayers() throws Exception {
                        // This box spans 5 px on each side, e.g. a tap at (100, 200) queries (95,
                        // 195) to (105, 205).
                        return nativeMap.queryRenderedLayers(event.getX() - 5,
                                event.getY() - 5,
                                event.getX() + 5,
                                event.getY() + 5);
                    }
                });
        mapView.postGLThread(queryLayersTask);
        List<String> ids = null;
        try {
            ids = queryLayersTask.get(1000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // A timeout, a failure or no layers under the tap ends the click as unhandled.
        if (ids == null || ids.size() == 0) {
            return false;
        }
        IPolyline polyline = annotationManager.pickPolyline(ids);
        if (polyline != null) {
            if (polylineClickListener != null) {
                // With a listener, its return value decides whether the tap is consumed; without
                // one, a polyline hit is still consumed.
                return polylineClickListener.onPolylineClick(new Polyline(polyline));
            }
            return true;
        }
        return false;
    }

    /**
     * Annotations are removed first, then the default source, layer and cached Gson are dropped,
     * and last the style manager clears what it still holds.
     */
    public void clearAnnotations() {
        annotationManager.clearAll();
        annotationManager.resetStyle();
        annotationManager.getStyleManager().clearAll();
    }


    @Override
    public void onMapChanged(int change, CameraPosition cameraPosition) {
        // Only change codes 4, 5 and 6 trigger work; any other code is ignored and leaves the
        // cached camera untouched.
        if (change == 6
                || change == 4
                || change == 5) {
            this.cameraPosition = cameraPosition;
            Collection<IMarker> markers = annotationManager.getMarkers();
            Iterator<IMarker> iterator = markers.iterator();
            while (iterator.hasNext()) {
                // The cast requires every marker held by the manager to be an AnnotationMarker;
                // any other IMarker would throw ClassCastException here.
                AnnotationMarker marker = (AnnotationMarker) iterator.next();
                // Markers locked to a screen position get their coordinates recomputed
                if (marker.isScreenLocked()) {
                    int pixel_x = marker.getScreenX();
                    int pixel_y = marker.getScreenY();

                    PointF pf = new PointF(pixel_x, pixel_y);

                    // Converts the marker's fixed pixel position back to a coordinate under the
                    // new camera, so the marker keeps its screen spot while its LatLng changes.
                    marker.updateLatLng(LatLng.getFromRender(nativeMap.getLatLngFromScreenCoord(pf)));
                }
            }

            for (IArrow arrow: annotationManager.getArrows()) {
                // Re-applies each arrow's current points and width so that it rebuilds its
                // geometry after the camera change.
                arrow.setPoints(arrow.getPoints(), arrow.getWidth());
            }
        }
    }


    /**
     * Only markers whose info window is shown get refreshed; hidden ones are left alone.
     */
    public void refreshInfoWindows() {
        Collection<IMarker> markers = annotationManager.getMarkers();
        Iterator<IMarker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            AnnotationMarker marker = (AnnotationMarker) iterator.next();
            if (marker.isInfoWindowShown()) {
                marker.updateInfoWindow();
            }
        }
    }

    /**
     * Marker drag handling: action 0 starts a drag, 1 moves the marker, 2 ends the drag.
     */
    @Override
    public boolean handleTouch(int x, int y, int action) {
        switch (action) {
            case 0:
                return startMarkerDrag(x, y);
            case 1:
                return dragMarker(x, y);
            case 2:
                return endMarkerDrag();
            default:
                // Any other action code goes to the base gesture handler.
                return super.handleTouch(x, y, action);
        }
    }

    /**
     * Hit-tests the exact touch point, waiting at most 100 ms. A drag starts only if the picked
     * marker, the visible, clickable one that the z-index comparator orders last, is draggable and
     * not screen-locked. The dragging flag set here is what dragMarker and endMarkerDrag look for.
     */
    private boolean startMarkerDrag(final int x, final int y) {
        FutureTask<List<Feature>> queryFeaturesTask = new FutureTask<>(
                new Callable<List<Feature>>() {
                    @Override
                    public List<Feature> call() throws Exception {
                        return queryFeatures();
                    }

                    public List<Feature> queryFeatures() throws Exception {
                        return nativeMap.queryRenderedFeatures(x, y);
                    }
                });
        mapView.postGLThread(queryFeaturesTask);
        List<Feature> features = null;
        try {
            features = queryFeaturesTask.get(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (TimeoutException e) {
            e.printStackTrace();
        }
        // After a timeout or an empty result no drag starts, so later move events find no dragging
        // marker and return false.
        if (features == null || features.size() == 0) {
            return false;
        }
        IMarker marker = annotationManager.pickMarker(features, x, y);
        if (marker != null && marker.isDraggable()) {
            // Screen-locked markers are recomputed from their pixels on every camera change, so
            // they are excluded from dragging.
            if (!((AnnotationMarker) marker).isScreenLocked()) {
                //Notify listener
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragStart(new Marker(marker));
                }
                ((AnnotationMarker) marker).dragging = true;
                return true;
            }
        }
        return false;
    }

    private boolean dragMarker(int x, int y) {
        // Moves the first marker found with its dragging flag set to the coordinate under (x, y).
        // Returns true whenever such a marker exists, even if the conversion yields null and the
        // marker stays put.
        boolean drag = false;
        Collection<IMarker> markers = annotationManager.getMarkers();
        Iterator<IMarker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            IMarker marker = iterator.next();
            if (((AnnotationMarker) marker).dragging) {
                drag = true;
                PointF pf = new PointF(x, y);
                LatLng latLng = LatLng.getFromRender(nativeMap.getLatLngFromScreenCoord(pf));
                if (latLng != null) {
                    marker.setPosition(latLng);
                    //Notify listener
                    if (markerDragListener != null) {
                        markerDragListener.onMarkerDrag(new Marker(marker));
                    }
                }
                // Only one marker moves per event.
                break;
            }
        }
        return drag;
    }

    /**
     * Clears the flag on the first dragging marker, notifies the listener and returns true;
     * returns false when no drag was in progress.
     */
    private boolean endMarkerDrag() {
        Collection<IMarker> markers = annotationManager.getMarkers();
        Iterator<IMarker> iterator = markers.iterator();
        while (iterator.hasNext()) {
            AnnotationMarker marker = (AnnotationMarker) iterator.next();
            if (marker.dragging) {
                marker.dragging = false;
                //Notify listener
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDragEnd(new Marker(marker));
                }
                return true;
            }
        }
        return false;
    }


    /**
     * Synchronized with addMarkers on this controller, so a single add never runs in the middle of
     * a batch while the static batch flag is set.
     */
    public synchronized IMarker addMarker(MarkerOptions markerOptions) {
        return new AnnotationMarker(annotationManager, markerOptions);
    }

    /**
     * Builds markers in list order and returns those whose construction succeeded; a marker that
     * throws is left out, and an empty list returns an empty collection.
     */
    public synchronized Collection<IMarker> addMarkers(List<MarkerOptions> markerOptionsList) {
        Collection<IMarker> res = new ArrayList<>();
        for (int i = 0; i < markerOptionsList.size(); i++) {
            try {
                // Every marker but the last is added as part of a batch
                AnnotationMarker.batchAdding = !(i == (markerOptionsList.size() - 1));
                IMarker marker = new AnnotationMarker(annotationManager, markerOptionsList.get(i));
                res.add(marker);
            } catch (Exception e) {
                // Resets the static flag after a failure so that later single adds don't run with
                // batching on.
                AnnotationMarker.batchAdding = false;
            }
        }
        return res;
    }


    /**
     * Hands the renderer every GeoJSON source's features again.
     */
    public void syncGeojsonSource() {
        annotationManager.getStyleManager().syncGeojsonSources();
    }

    public void onDestroy() {

    }


    /**
     * Null removes the listener, which makes marker taps toggle the info window instead.
     */
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(Map.OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public void setOnPolylineClickListener(Map.OnPolylineClickListener listener) {
        polylineClickListener = listener;
    }

    /**
     * Scans every marker and keeps those whose position lies inside the bounds; null bounds give
     * an empty list.
     */
    public List<IMarker> getMarkersInBounds(LatLngBounds bounds) {
        List<IMarker> markers = new ArrayList<>();
        if (bounds != null) {
            for (IMarker marker : annotationManager.getMarkers()) {
                if (bounds.contains(marker.getPosition())) {
                    markers.add(marker);
                }
            }
        }
        return markers;
    }

    public void setInfoWindowEnabled(boolean enabled) {
        infoWindowController.setMultipleInfoWindows(enabled);
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        infoWindowController.setInfoWindowAdapter(adapter);
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        infoWindowController.setOnInfoWindowClickListener(listener);
    }

    public void setOnInfoWindowLongClickListener(Map.OnInfoWindowLongClickListener listener) {
        infoWindowController.setOnInfoWindowLongClickListener(listener);
    }

    /**
     * Each add method builds the annotation against the shared manager and returns it; this
     * controller keeps no reference to it.
     */
    public IText addText(TextOptions textOptions) {
        return new TextAnnotation(annotationManager, textOptions);
    }

    public IPolygon addPolygon(PolygonOptions polygonOptions) {
        return new PolygonAnnotation(annotationManager, polygonOptions);
    }

    public ICircle addCircle(CircleOptions circleOptions) {
        return new CircleAnnotation(annotationManager, circleOptions);
    }

    public IPolyline addPolyline(PolylineOptions lineOptions) {
        return new PolylineAnnotation(annotationManager, lineOptions);
    }

    public IArc addArc(ArcOptions arcOptions) {
        return new ArcAnnotation(annotationManager, arcOptions);
    }

    public IImage addImage(ImageOptions imageOptions) {
        return new ImageAnnotation(annotationManager, imageOptions);
    }

    public IHeatMap addHeatMap(HeatMapOptions heatMapOptions) {
        return new HeatMapImpl(annotationManager, heatMapOptions);
    }

    public IArrow addArrow(ArrowOptions arrowOptions) {
        return new ArrowAnnotation(annotationManager, arrowOptions);
    }
}
