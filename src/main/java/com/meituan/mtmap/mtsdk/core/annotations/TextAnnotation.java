package com.meituan.mtmap.mtsdk.core.annotations;

import com.google.gson.JsonObject;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.TextOptions;
import com.meituan.mtmap.mtsdk.core.interfaces.IText;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.Point;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

/**
 * A text label: a point feature carrying the text, drawn by its point layer.
 */
class TextAnnotation extends PointLayerBase implements IText {
    private LatLng position;
    private String text;

    TextAnnotation(AnnotationManager manager, TextOptions options) {
        super(manager);
        if (options == null || options.getPosition() == null) {
            throw new IllegalStateException("textOptions == null or its position == null");
        }
        setOptions(options);
        layer.setProperty("text", "field", "{text}");
        layer.setProperty("text", "size", options.getFontSize());
        layer.setProperty("text", "color", PropertyConstant.colorToRgbaString(options.getFontColor()));
        text = options.getText();
        setPosition(options.getPosition());
        setVisible(options.isVisible());
        setZIndex(options.getZIndex());
    }

    private void update() {
        if (removed || position == null) {
            return;
        }
        JsonObject properties = new JsonObject();
        properties.addProperty("text", text == null ? "" : text);
        mapHolder.getSourceLayerManager().setFeature(source, Feature.fromGeometry(
                Point.fromCoordinates(Position.fromCoordinates(position.longitude, position.latitude)), properties, getId()));
    }

    @Override
    public LatLng getPosition() {
        return position;
    }

    @Override
    public void setPosition(LatLng position) {
        this.position = position;
        update();
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public void setText(String text) {
        this.text = text;
        update();
    }
}
