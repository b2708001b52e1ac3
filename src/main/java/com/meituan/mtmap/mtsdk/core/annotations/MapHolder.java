package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.interfaces.IMapView;
import com.meituan.mtmap.rendersdk.NativeMap;

/**
 * What an annotation reaches the map through: the source and layer store, the view (and its main
 * thread), the native map, which also converts zooms, and the annotation registry.
 */
final class MapHolder {
    final AnnotationManager annotationManager;

    MapHolder(AnnotationManager annotationManager) {
        this.annotationManager = annotationManager;
    }

    SourceLayerManager getSourceLayerManager() {
        return annotationManager.getStyleManager();
    }

    IMapView getMapView() {
        return annotationManager.getMapView();
    }

    IMapView getThreadHandler() {
        return annotationManager.getMapView();
    }

    NativeMap getNativeMap() {
        return annotationManager.getNativeMap();
    }

    NativeMap getZoomConverter() {
        return annotationManager.getNativeMap();
    }

    /**
     * Forgets the annotation that a tap on the given render layer picks.
     */
    void removeRenderLayer(String layerId) {
        annotationManager.removeAnnotation(layerId);
    }
}
