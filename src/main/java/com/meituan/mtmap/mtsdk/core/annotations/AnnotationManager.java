/*
 * Files each annotation in one of four concurrent maps keyed by source id, chosen by the layer
 * interface it implements, and keeps a separate markers list. The controller uses it to turn
 * hit-test results into a marker or polyline, to list markers and arrows, and to clear everything.
 * Its getters expose the map view, native map, style manager, image cache and info window manager.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.interfaces.IAnnotation;
import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;
import com.meituan.mtmap.mtsdk.core.interfaces.ILineLayer;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;
import com.meituan.mtmap.mtsdk.core.interfaces.IPointLayer;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygonLayer;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolyline;
import com.meituan.mtmap.mtsdk.core.interfaces.IRasterLayer;
import com.meituan.mtmap.mtsdk.core.utils.AnnotationZIndexComparator;
import com.meituan.mtmap.mtsdk.core.utils.FeatureComparator;
import com.meituan.mtmap.rendersdk.NativeMap;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@UiThread
final class AnnotationManager {
    private final NativeMap nativeMap;
    private final IMapView mapView;

    /**
     * Source-id-to-annotation maps; addAnnotation files each annotation into just one of them.
     */
    private final Map<String, IPointLayer> pointLayers = new ConcurrentHashMap<>();
    private final Map<String, ILineLayer> lineLayers = new ConcurrentHashMap<>();
    private final Map<String, IPolygonLayer> polygonLayers = new ConcurrentHashMap<>();
    private final Map<String, IRasterLayer> rasterLayers = new ConcurrentHashMap<>();

    public volatile Gson gson;
    /**
     * All markers; picking reads this list directly, and collectAnnotations returns the whole list
     * for a marker entry in pointLayers.
     */
    public volatile List<IMarker> markers = new ArrayList<>();

    private final SourceLayerManager styleManager;
    private final ImageCache cleaner;
    private final InfoWindowManager infoWindowController;


    /**
     * Created on the first marker pick and reused afterwards.
     */
    private volatile AnnotationZIndexComparator markerComparator;
    public volatile FeatureComparator helper;

    AnnotationManager(IMapView mapView, ImageCache cleaner, InfoWindowManager infoWindowController, SourceLayerManager styleManager) {
        this.mapView = mapView;
        this.nativeMap = mapView.getNativeMap();
        this.styleManager = styleManager;
        this.cleaner = cleaner;
        this.infoWindowController = infoWindowController;
    }

    IMapView getMapView() {
        return mapView;
    }

    NativeMap getNativeMap() {
        return nativeMap;
    }

    SourceLayerManager getStyleManager() {
        return styleManager;
    }

    ImageCache getCleaner() {
        return cleaner;
    }

    InfoWindowManager getInfoWindowController() {
        return infoWindowController;
    }


    @UiThread
    void addAnnotation(String sourceId, IAnnotation annotation) {
        if (annotation instanceof IPointLayer) {
            pointLayers.put(sourceId, (IPointLayer) annotation);
        } else if (annotation instanceof ILineLayer) {
            lineLayers.put(sourceId, (ILineLayer) annotation);
        } else if (annotation instanceof IPolygonLayer) {
            polygonLayers.put(sourceId, (IPolygonLayer) annotation);
        } else if (annotation instanceof IRasterLayer) {
            rasterLayers.put(sourceId, (IRasterLayer) annotation);
        } else {
            throw new IllegalStateException();
        }
    }

    /**
     * Removes the id from all four maps, so the caller doesn't need to know which one holds it.
     */
    void removeAnnotation(String sourceId) {
        pointLayers.remove(sourceId);
        lineLayers.remove(sourceId);
        polygonLayers.remove(sourceId);
        rasterLayers.remove(sourceId);
    }

    @UiThread
    void clearAll() {
        clearMap(pointLayers);
        clearMap(lineLayers);
        clearMap(polygonLayers);
        clearMap(rasterLayers);
    }

    /**
     * Keys are copied into a list and each entry is looked up again, so ids whose entry is already
     * gone are skipped. A marker entry removes every marker from a copy of the markers list and
     * resets the style once none remain. The image cache is cleared on every call, even for an
     * empty map.
     */
    private void clearMap(Map map) {
        if (!map.isEmpty()) {
            final Set keys = map.keySet();
            final List<String> annotationIdList = new ArrayList<>();
            annotationIdList.addAll(keys);
            for (int i = 0; i < annotationIdList.size(); i++) {
                final IAnnotation annotation = (IAnnotation) map.get(annotationIdList.get(i));
                if (annotation != null) {
                    if (annotation instanceof IMarker) {
                        List<IMarker> arrayMarkers = new ArrayList<>(markers);
                        for (IMarker marker : arrayMarkers) {
                            marker.remove();
                        }
                        if (markers.isEmpty()) {
                            resetStyle();
                        }
                    } else {
                        annotation.remove();
                    }
                }
            }
        }
        cleaner.clear();

    }


    /**
     * Clears the style manager's default source and layer and drops the cached Gson.
     */
    void resetStyle() {
        styleManager.setDefaultSource((Source) null);
        styleManager.setDefaultLayer((Layer) null);
        gson = null;
    }

    Collection<IMarker> getMarkers() {
        return collectAnnotations(pointLayers, IMarker.class);
    }


    IMarker pickMarker(List<Feature> features, float x, float y) {
        return pickClickableMarker(features, pointLayers, IMarker.class, x, y);
    }

    IPolyline pickPolyline(List<String> lineLayerIds) {
        return pickClickableAnnotation(lineLayerIds, lineLayers, IPolyline.class, 0, 0);
    }

    /**
     * Arrows are looked up among the polygon layers.
     */
    Collection<IArrow> getArrows() {
        return collectAnnotations(polygonLayers, IArrow.class);
    }

    @UiThread
    private <T> Collection<T> collectAnnotations(Map<String, ?> annotationMap, Class<T> superType) {
        List<T> result = new ArrayList<>();
        Iterator<String> iterator = annotationMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object value = annotationMap.get(iterator.next());
            if (value != null && superType.isAssignableFrom(value.getClass())) {
                if (value instanceof IMarker) {
                    result.addAll((Collection<? extends T>) markers);
                } else {
                    result.add((T) value);
                }

            }
        }
        return result;
    }

    @UiThread
    private <T extends IAnnotation> T pickClickableMarker(List<Feature> features, Map<String, ?> annotationMap, Class<T> superType, float x, float y) {
        if (features == null) {
            return null;
        }
        if (annotationMap == pointLayers) {
            if (markers.size() > 0) {
                // When two markers share an id, the later marker in the list replaces the earlier
                // one here.
                HashMap<String, IMarker> maps = new HashMap<>();
                for (IMarker marker : markers) {
                    maps.put(marker.getId(), marker);
                }
                List<IMarker> newMarkers = new ArrayList<>();
                for (int i = 0; i < features.size(); i++) {
                    String id = features.get(i).getId();
                    if (!TextUtils.isEmpty(id)) {
                        if (maps.containsKey(id)) {
                            newMarkers.add(maps.get(id));
                        }
                    }
                }
                if (markerComparator == null) {
                    markerComparator = new AnnotationZIndexComparator();
                }
                if (newMarkers.size() > 0) {
                    Collections.sort(newMarkers, markerComparator);
                    for (int i = newMarkers.size() - 1; i >= 0; i--) {
                        IMarker marker = newMarkers.get(i);
                        if (marker.isVisible() && marker.isClickable()) {
                            return (T) marker;
                        }
                    }
                }
            }
        }
        return null;
    }


    @UiThread
    private <T extends IAnnotation> T pickClickableAnnotation(List<String> layerIds, Map<String, ?> annotationMap, Class<T> superType, float x, float y) {
        if (layerIds == null) {
            return null;
        }
        if (annotationMap == pointLayers) {
            //can not reach here
        } else {
            IAnnotation found = null;
            for (String name : layerIds) {
                Object value = annotationMap.get(name);
                if (value != null && superType.isAssignableFrom(value.getClass())) {
                    IAnnotation annotation = (IAnnotation) value;

                    if (annotation.isVisible() && annotation.isClickable()) {
                        if (found == null) {
                            found = annotation;
                        } else if (annotation.getZIndex() > found.getZIndex()) {
                            found = annotation;
                        }
                    }
                }
            }
            return (T) found;
        }
        return null;
    }
}
