package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.GeometryDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

/**
 * A GeoJSON feature: a geometry, its properties and an optional id.
 */
public class Feature {
    private final String type = "Feature";
    private Geometry geometry;
    private JsonObject properties;
    private String id;

    private Feature(Geometry geometry, JsonObject properties, String id) {
        this.geometry = geometry;
        this.properties = properties == null ? new JsonObject() : properties;
        this.id = id;
    }

    public static Feature fromGeometry(Geometry geometry) {
        return new Feature(geometry, null, null);
    }

    public static Feature fromGeometry(Geometry geometry, JsonObject properties) {
        return new Feature(geometry, properties, null);
    }

    public static Feature fromGeometry(Geometry geometry, JsonObject properties, String id) {
        return new Feature(geometry, properties, id);
    }

    public static Feature fromJson(String json) {
        return gson().fromJson(json, Feature.class);
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public JsonObject getProperties() {
        return properties;
    }

    public String getId() {
        return id;
    }

    /**
     * The property as a string, or null when the feature has none under that key.
     */
    public String getStringProperty(String key) {
        JsonElement element = properties == null ? null : properties.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    public String toJson() {
        return gson().toJson(this);
    }

    static Gson gson() {
        return new GsonBuilder()
                .registerTypeAdapter(Position.class, new PositionSerializer())
                .registerTypeAdapter(Position.class, new PositionDeserializer())
                .registerTypeAdapter(Geometry.class, new GeometryDeserializer())
                .create();
    }
}
