/*
 * Turns a JSON geometry object into the class whose simple name equals its "type" member, found by
 * reflection in the geometry package. The Gson context then deserializes the same element as that
 * class.
 */
package com.meituan.mtmap.rendersdk.geojson.custom;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.mtmap.rendersdk.geojson.Geometry;

import java.lang.reflect.Type;

/**
 * 根据json中的type字段反序列化为对应的几何类型
 */
public class GeometryDeserializer implements JsonDeserializer<Geometry> {

    //反解码方法，参数分别是Json元素，解码后的数据类型，解码上下文
    @Override
    public Geometry deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
        //按照Json的格式获取类型的字符串
        String type = json.getAsJsonObject().get("type").getAsString();

        // For example, "Polygon" resolves to the Polygon class. A name with no matching class
        // surfaces as JsonParseException, while a missing "type" member fails earlier with
        // NullPointerException.
        try {
            //按照类型的字符串和Json元素生成对应的类型的实体
            return (Geometry)context.deserialize(json, Class.forName("com.meituan.mtmap.rendersdk.geojson." + type));
        } catch (ClassNotFoundException e) {
            //没有找到当前类型，抛出异常
            throw new JsonParseException(e);
        }
    }
}
