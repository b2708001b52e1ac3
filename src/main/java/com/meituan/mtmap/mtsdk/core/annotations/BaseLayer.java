package com.meituan.mtmap.mtsdk.core.annotations;

import com.meituan.mtmap.mtsdk.core.interfaces.IAnnotation;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.source.Source;

/**
 * An annotation drawn by a layer over a source of the map. The layers are made when the
 * annotation is, and it is registered under its layer's id, which a tap on the layer reports.
 */
abstract class BaseLayer implements IAnnotation {
    protected final MapHolder mapHolder;
    protected Layer layer;
    protected Source source;
    protected float zIndex;
    protected float minZoom = 0;
    protected float maxZoom = 22;
    protected float opacity = 1;
    protected boolean removed;
    protected boolean visible = true;
    private boolean clickable = true;
    private String id;
    private String layerId;
    private Object object;
    private Object options;

    BaseLayer(AnnotationManager annotationManager) {
        this(annotationManager, null, null);
    }

    BaseLayer(AnnotationManager annotationManager, Layer layer, Source source) {
        this.mapHolder = new MapHolder(annotationManager);
        this.layer = layer;
        this.source = source;
        if (layer == null) {
            createLayers();
        }
        this.layerId = this.layer.getLayerId();
        this.id = layerId;
        annotationManager.addAnnotation(layerId, this);
    }

    protected abstract void createLayers();

    /**
     * The id the annotation is registered under: its layer's.
     */
    String getLayerId() {
        return layerId;
    }

    public void applyZIndex(float zIndex, boolean symbolOrder) {
        this.zIndex = zIndex;
        if (!removed) {
            layer.setOrder(zIndex, symbolOrder ? Layer.LayerOrderType.OrderSymbol : Layer.LayerOrderType.Auto);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        applyZIndex(zIndex, false);
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!removed) {
            layer.setVisibility(visible);
        }
    }

    @Override
    public boolean isVisible() {
        return visible;
    }

    @Override
    public void setMaxZoomLevel(float maxZoomLevel) {
        this.maxZoom = maxZoomLevel;
        if (!removed) {
            layer.setMaxZoomLevel(mapHolder.getZoomConverter().toRenderZoom(maxZoomLevel));
        }
    }

    @Override
    public void setMinZoomLevel(float minZoomLevel) {
        this.minZoom = minZoomLevel;
        if (!removed) {
            layer.setMinZoomLevel(mapHolder.getZoomConverter().toRenderZoom(minZoomLevel));
        }
    }

    @Override
    public float getMaxZoomLevel() {
        return maxZoom;
    }

    @Override
    public float getMinZoomLevel() {
        return minZoom;
    }

    @Override
    public void setOpacity(float alpha) {
        this.opacity = MathUtils.clampUnit(alpha);
    }

    @Override
    public float getOpacity() {
        return opacity;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return clickable;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Object getObject() {
        return object;
    }

    @Override
    public void setObject(Object object) {
        this.object = object;
    }

    @Override
    public Object getOptions() {
        return options;
    }

    @Override
    public void setOptions(Object options) {
        this.options = options;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    /**
     * Takes the layer and its source off the map and forgets the annotation. A second call does
     * nothing.
     */
    @Override
    public void remove() {
        if (removed) {
            return;
        }
        removed = true;
        mapHolder.getSourceLayerManager().removeLayer(layer);
        mapHolder.getSourceLayerManager().removeSource(source);
        mapHolder.removeRenderLayer(layerId);
    }
}
