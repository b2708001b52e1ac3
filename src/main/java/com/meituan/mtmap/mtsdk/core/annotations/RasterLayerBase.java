/*
 * Raster annotation base that creates an image source with a null id and a raster layer on it in
 * createLayers, throwing MTMapException if either is not created.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.exception.MTMapException;
import com.meituan.mtmap.mtsdk.core.interfaces.IRasterLayer;
import com.meituan.mtmap.rendersdk.style.layer.Layer;

abstract class RasterLayerBase extends BaseLayer implements IRasterLayer {

    RasterLayerBase(AnnotationManager annotationManager) {
        super(annotationManager);
    }

    @Override
    protected void createLayers() {
        SourceLayerManager sourceLayerManager = mapHolder.getSourceLayerManager();
        source = sourceLayerManager.addImageSource((String) null);
        if (source == null) {
            throw new MTMapException("Map 图层创建失败");
        }
        // The layer is bound to the image source just created, so a failed source never reaches
        // this call.
        layer = sourceLayerManager.addLayer(null, source, Layer.LayerType.Raster);
        if (layer == null) {
            throw new MTMapException("Map 图层创建失败");
        }
    }

}
