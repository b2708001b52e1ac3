/*
 * Stores a GeoJSON Polygon as a list of rings, each a list of positions, and converts it to and
 * from JSON text. The array factory converts each innermost double array with
 * Position.fromCoordinates and passes the lists to the list factory, whose private constructor
 * fixes the type to "Polygon". fromJson and toJson each create a fresh Gson with a Position
 * adapter, so positions travel as coordinate arrays while Gson handles the surrounding lists.
 */
package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

import java.util.ArrayList;
import java.util.List;

public class Polygon implements Geometry<List<List<Position>>> {
    private final String type;
    private List<List<Position>> coordinates;

    private Polygon(List<List<Position>> coordinates) {
        this.type = "Polygon";
        this.coordinates = coordinates;
    }

    @Override
    public List<List<Position>> getCoordinates() {
        return this.coordinates;
    }

    @Override
    public void setCoordinates(List<List<Position>> coordinates) {
        this.coordinates = coordinates;
    }

    public static Polygon fromCoordinates(List<List<Position>> coordinates) {
        return new Polygon(coordinates);
    }

    public static Polygon fromCoordinates(double[][][] coordinates) {
        List<List<Position>> p = new ArrayList<>(coordinates.length);

        // The outer index walks rings and the inner one positions, so {{{0,0},{1,0},{1,1},{0,0}}}
        // becomes one ring of four positions. Lists are presized from the array lengths, and an
        // empty array gives an empty ring list.
        for(int polygon = 0; polygon < coordinates.length; ++polygon) {
            List<Position> lr = new ArrayList<>(coordinates[polygon].length);

            for(int linearRing = 0; linearRing < coordinates[polygon].length; ++linearRing) {
                lr.add(Position.fromCoordinates(coordinates[polygon][linearRing]));
            }

            p.add(lr);
        }

        return fromCoordinates(p);
    }

    public static Polygon fromJson(String json) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Position.class, new PositionDeserializer());
        Gson customGson = gsonBuilder.create();
        return customGson.fromJson(json, Polygon.class);
    }

    @Override
    public String toJson() {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Position.class, new PositionSerializer());
        Gson customGson = gsonBuilder.create();
        return customGson.toJson(this);
    }

    @Override
    public String getType() {
        return this.type;
    }
}
