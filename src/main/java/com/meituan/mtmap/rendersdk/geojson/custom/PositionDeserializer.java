/*
 * Reads a JSON coordinate array into a Position, taking element 0 as longitude, element 1 as
 * latitude and element 2, when present, as altitude.
 */
package com.meituan.mtmap.rendersdk.geojson.custom;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.meituan.mtmap.rendersdk.common.models.Position;

import java.lang.reflect.Type;

/**
 * 将json坐标数组[经度, 纬度(, 高度)]反序列化为Position
 */
public class PositionDeserializer implements JsonDeserializer<Position> {
    public PositionDeserializer() {
    }

    //反解码方法，参数分别是Json元素，解码后的数据类型，解码上下文
    @Override
    public Position deserialize(JsonElement json, Type typeOfSrc, JsonDeserializationContext context) throws JsonParseException {
        //按照Json数组读取经度、纬度和可选的高度
        JsonArray jsonArray = json.getAsJsonArray();
        double longitude = jsonArray.get(0).getAsDouble();
        double latitude = jsonArray.get(1).getAsDouble();
        // The array size picks the factory: [116.4, 39.9] gives a two-value position and [116.4,
        // 39.9, 50] one with altitude 50. Elements after the third are ignored, and an array
        // shorter than two throws from get.
        return jsonArray.size() > 2 ? Position.fromCoordinates(longitude, latitude, jsonArray.get(2).getAsDouble()) : Position.fromCoordinates(longitude, latitude);
    }
}
