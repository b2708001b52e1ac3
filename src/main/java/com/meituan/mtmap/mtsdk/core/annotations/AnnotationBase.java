package com.meituan.mtmap.mtsdk.core.annotations;

/**
 * The base of the shapes drawn over a polygon layer and styled by layer properties (circles,
 * arcs, arrows, heat maps, polygons). Subclasses add their properties in applyProperties.
 */
abstract class AnnotationBase extends PolygonLayerBase {

    AnnotationBase(AnnotationManager annotationManager) {
        super(annotationManager);
        applyProperties();
    }

    /**
     * Sets the layer properties every instance has; called once the layers exist.
     */
    protected void applyProperties() {
        layer.setProperty("fill", "opacity", opacity);
    }

    /**
     * The feature property a layer property names for the value: the layer reads it from each
     * feature, which carries it under the same key.
     */
    protected static String propertyKey(String name) {
        return name;
    }
}
