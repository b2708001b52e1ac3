/*
 * Stores a GeoJSON MultiPolygon as three nested lists: polygons, each holding rings, each holding
 * positions. Instances come only from the static factories. The array factory builds the nested
 * lists and passes them to the list factory, whose private constructor fixes the type to
 * "MultiPolygon". fromJson and toJson each build a new Gson with a Position adapter registered, so
 * Gson walks the lists itself and only the leaf positions are read or written as coordinate
 * arrays.
 */
package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

import java.util.ArrayList;
import java.util.List;

/**
 * GeoJSON MultiPolygon(多边形集合)，用一组多边形表示同一个几何对象。
 */
public class MultiPolygon implements Geometry<List<List<List<Position>>>> {

  private final String type;
  private List<List<List<Position>>> coordinates;

  private MultiPolygon(List<List<List<Position>>> coordinates) {
    this.type = "MultiPolygon";
    this.coordinates = coordinates;
  }

  @Override
  public List<List<List<Position>>> getCoordinates() {
    return coordinates;
  }

  @Override
  public void setCoordinates(List<List<List<Position>>> coordinates) {
    this.coordinates = coordinates;
  }

  public static MultiPolygon fromCoordinates(List<List<List<Position>>> coordinates) {
    return new MultiPolygon(coordinates);
  }

  public static MultiPolygon fromCoordinates(double[][][][] coordinates) {
    // Each list is presized from its array's length. The outer index walks polygons, the middle
    // one rings and the inner one positions, so a double[1][1][4][2] input gives one polygon with
    // one ring of four positions. An empty array gives an empty list, and a null array at any
    // level throws NullPointerException.
    List<List<List<Position>>> mp = new ArrayList<>(coordinates.length);
    for (int multiPolygon = 0; multiPolygon < coordinates.length; multiPolygon++) {
      List<List<Position>> p = new ArrayList<>(coordinates[multiPolygon].length);
      for (int polygon = 0; polygon < coordinates[multiPolygon].length; polygon++) {
        List<Position> lr = new ArrayList<>(coordinates[multiPolygon][polygon].length);
        for (int linearRing = 0; linearRing < coordinates[multiPolygon][polygon].length; linearRing++) {
          lr.add(Position.fromCoordinates(coordinates[multiPolygon][polygon][linearRing]));
        }
        p.add(lr);
      }
      mp.add(p);
    }
    return fromCoordinates(mp);
  }

  public static MultiPolygon fromJson(String json) {
    GsonBuilder gsonBuilder = new GsonBuilder();
    gsonBuilder.registerTypeAdapter(Position.class, new PositionDeserializer());
    Gson customGson = gsonBuilder.create();
    return customGson.fromJson(json, MultiPolygon.class);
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
    return type;
  }
}
