/*
 * Line annotation base that manages two line layers, each on its own GeoJSON source: the inherited
 * layer/source pair and a second lineLayer/lineSource pair built in createLayers. The z-order,
 * visibility and zoom-range setters first run the base implementation. They then mirror the change
 * onto lineLayer while the annotation is not removed. remove tears down the second pair before
 * handing off to the base class. Afterwards lineLayer is null, so a pending z-order task does
 * nothing.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.exception.MTMapException;
import com.meituan.mtmap.mtsdk.core.interfaces.ILineLayer;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;
import com.meituan.mtmap.rendersdk.style.source.Source;

abstract class LineLayerBase extends BaseLayer implements ILineLayer {

    /**
     * Second line layer and its source; both are null after remove, which the posted z-order task
     * checks.
     */
    Layer lineLayer;
    Source lineSource;

    LineLayerBase(AnnotationManager annotationManager) {
        super(annotationManager);
    }

    @Override
    protected void createLayers() {
        SourceLayerManager sourceLayerManager = mapHolder.getSourceLayerManager();

        // A source that is already assigned is kept; only a missing one is replaced by a new
        // GeoJSON source.
        if (source == null) {
            source = sourceLayerManager.addGeoJsonSource(null, new GeoJsonOptions());
            if (source == null) {
                throw new MTMapException("Map 图层创建失败");
            }
        }

        layer = sourceLayerManager.addLayer(null, source, Layer.LayerType.Line);
        if (layer == null) {
            throw new MTMapException("Map 图层创建失败");
        }
        if (layer != null) {
            // Both layers bind their color to the same {line-color} string, so they read the color
            // the same way.
            layer.setProperty("line", "color", "{line-color}");
        }

        // second source and layer holding the drawn line
        lineSource = sourceLayerManager.addGeoJsonSource(null, new GeoJsonOptions());
        if (lineSource == null) {
            throw new MTMapException("Map 图层创建失败");
        }

        lineLayer = sourceLayerManager.addLayer(null, lineSource, Layer.LayerType.Line);
        if (lineLayer == null) {
            throw new MTMapException("Map 图层创建失败");
        }

        lineLayer.setProperty("line", "color", "{line-color}");
    }

    @Override
    public void setZIndex(float zIndex) {
        applyZIndex(zIndex, true);
    }

    @Override
    public void applyZIndex(float zIndex, final boolean symbolOrder) {
        super.applyZIndex(zIndex, symbolOrder);
        if (!isRemoved()) {
            // The one-slot queue is handed to postToMainThread and gets an entry after the order
            // is applied on the main thread; the task reads the outer zIndex when it runs, not
            // when it was posted.
            final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
            mapHolder.getThreadHandler().postToMainThread(queue, new Runnable() {
                @Override
                public void run() {
                    if (lineLayer != null) {
                        lineLayer.setOrder(LineLayerBase.this.zIndex, symbolOrder ? Layer.LayerOrderType.OrderSymbol : Layer.LayerOrderType.Auto);
                    }
                    queue.put("");
                }
            });
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        if (!isRemoved()) {
            lineLayer.setVisibility(visible);
        }
    }

    @Override
    public void setMaxZoomLevel(float maxZoom) {
        super.setMaxZoomLevel(maxZoom);
        if (!isRemoved()) {
            // Passes this.maxZoom as stored by the base call, converted to the renderer's zoom
            // scale, rather than the raw argument.
            lineLayer.setMaxZoomLevel(mapHolder.getZoomConverter().toRenderZoom(this.maxZoom));
        }

    }

    @Override
    public void setMinZoomLevel(float minZoom) {
        super.setMinZoomLevel(minZoom);
        if (!isRemoved()) {
            lineLayer.setMinZoomLevel(mapHolder.getZoomConverter().toRenderZoom(this.minZoom));
        }
    }

    @Override
    public void remove() {
        if (isRemoved()) {
            return;
        }
        // The layer id is read before the field is nulled; the second pair is removed first, then
        // super.remove handles the inherited pair.
        mapHolder.getSourceLayerManager().removeLayer(lineLayer);
        mapHolder.removeRenderLayer(lineLayer.getLayerId());
        lineLayer = null;
        mapHolder.getSourceLayerManager().removeSource(lineSource);
        lineSource = null;
        super.remove();
    }
}
