/*
 * Point annotation base that either builds one GeoJSON source with a point layer on it or wraps a
 * layer and source passed to the second constructor.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.exception.MTMapException;
import com.meituan.mtmap.mtsdk.core.interfaces.IPointLayer;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;
import com.meituan.mtmap.rendersdk.style.source.Source;

/**
 * 点图层基类
 */
abstract class PointLayerBase extends BaseLayer implements IPointLayer {

    PointLayerBase(AnnotationManager annotationManager) {
        super(annotationManager);
    }

    PointLayerBase(AnnotationManager annotationManager, Layer layer, Source source) {
        super(annotationManager, layer, source);
    }

    @Override
    protected void createLayers() {
        SourceLayerManager sourceLayerManager = mapHolder.getSourceLayerManager();
        GeoJsonOptions options = new GeoJsonOptions();
        // Thread mode 1 is set on this source, while the line and polygon bases pass default or
        // null options.
        options.setThreadMode(1);
        source = sourceLayerManager.addGeoJsonSource(null, options);
        if (source == null) {
            throw new MTMapException("Map 图层创建失败");
        }
        layer = sourceLayerManager.addLayer(null, source, Layer.LayerType.Point);
        if (layer == null) {
            throw new MTMapException("Map 图层创建失败");
        }
        // Sets the marker avoid-screen property to false on the new layer; a layer wrapped by the
        // second constructor is not touched here.
        layer.setProperty("marker", "avoid-screen", Boolean.FALSE);
    }

}
