package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

import java.util.List;

public class LineString implements Geometry<List<Position>> {

    private final String type;
    private List<Position> coordinates;

    private LineString(List<Position> coordinates) {
        this.type = "LineString";
        this.coordinates = coordinates;
    }

    public static LineString fromCoordinates(List<Position> coordinates) {
        return new LineString(coordinates);
    }

    @Override
    public List<Position> getCoordinates() {
        return coordinates;
    }

    @Override
    public void setCoordinates(List<Position> coordinates) {
        this.coordinates = coordinates;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Position.class, new PositionSerializer());
        Gson customGson = gsonBuilder.create();
        return customGson.toJson(this);
    }
}
