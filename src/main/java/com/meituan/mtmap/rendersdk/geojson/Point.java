/*
 * Wraps a single Position as a GeoJSON Point, with JSON conversion and value-style equality.
 * Construction goes through fromCoordinates, either from a Position or from a raw array converted
 * by Position.fromCoordinates. fromJson and toJson build a new Gson on each call with the Position
 * adapters registered, so the coordinates field appears as a coordinate array.
 */
package com.meituan.mtmap.rendersdk.geojson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionDeserializer;
import com.meituan.mtmap.rendersdk.geojson.custom.PositionSerializer;

/**
 * GeoJSON Point(点)，由单个坐标位置表示。
 */
public class Point implements Geometry<Position> {

  private final String type;
  //坐标
  private Position coordinates;

  private Point(Position coordinates) {
    this.type = "Point";
    this.coordinates = coordinates;
  }

  @Override
  public Position getCoordinates() {
    return coordinates;
  }

  @Override
  public void setCoordinates(Position coordinates) {
    this.coordinates = coordinates;
  }

  public static Point fromCoordinates(Position coordinates) {
    return new Point(coordinates);
  }

  public static Point fromCoordinates(double[] coordinates) {
    return fromCoordinates(Position.fromCoordinates(coordinates));
  }

  public static Point fromJson(String json) {
    //初始化一个Gson构建器，用于创建Gson
    GsonBuilder gsonBuilder = new GsonBuilder();
    //注册位置的解码模型
    gsonBuilder.registerTypeAdapter(Position.class, new PositionDeserializer());
    Gson customGson = gsonBuilder.create();
    return customGson.fromJson(json, Point.class);
  }

  @Override
  public String toJson() {
    //初始化一个Gson构建器，用于创建Gson
    GsonBuilder gsonBuilder = new GsonBuilder();
    //注册位置的编码模型
    gsonBuilder.registerTypeAdapter(Position.class, new PositionSerializer());
    Gson customGson = gsonBuilder.create();
    return customGson.toJson(this);
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public boolean equals(Object object) {
    // A null argument fails this instanceof test and returns false. Equality compares coordinates
    // only, not type, and a Point whose coordinates are null throws NullPointerException below.
    if (!(object instanceof Point)) {
      return false;
    }
    if (this == object) {
      return true;
    }
    Point point = (Point) object;
    return coordinates.equals(point.coordinates);
  }

  @Override
  public int hashCode() {
    //根据类型和坐标计算Point对象的哈希值
    int result = type != null ? type.hashCode() : 0;
    // The hash is 31 * type.hashCode() plus coordinates.hashCode(), using 0 for either part when
    // it is null. Two factory-built points with equal coordinates therefore share a hash, because
    // both carry the type "Point".
    result = 31 * result + (coordinates != null ? coordinates.hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "Point{"
        + "type='"
        + type + '\''
        + ", coordinates="
        + coordinates
        + '}';
  }
}
