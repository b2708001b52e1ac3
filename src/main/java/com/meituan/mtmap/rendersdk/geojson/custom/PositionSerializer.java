package com.meituan.mtmap.rendersdk.geojson.custom;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.meituan.mtmap.rendersdk.common.models.Position;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Serializes a position as [longitude, latitude(, altitude)].
 * Longitude and latitude are rounded to 7 decimal places to avoid the precision noise
 * of the default double serialization.
 */
public class PositionSerializer implements JsonSerializer<Position> {
    public PositionSerializer() {
    }

    @Override
    public JsonElement serialize(Position src, Type typeOfSrc, JsonSerializationContext context) {
        JsonArray result = new JsonArray();
        // new BigDecimal(double) takes the exact binary value. It is rounded HALF_UP to 7 decimals
        // and then trailing zeros are dropped. For example, 116.39748999999 becomes 116.3974900
        // and then 116.39749.
        BigDecimal latitude = (new BigDecimal(src.getLatitude())).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
        BigDecimal longitude = (new BigDecimal(src.getLongitude())).setScale(7, RoundingMode.HALF_UP).stripTrailingZeros();
        // Longitude goes first, matching the order PositionDeserializer reads back.
        result.add(new JsonPrimitive(longitude));
        result.add(new JsonPrimitive(latitude));
        if (src.hasAltitude()) {
            // Altitude is written as the raw double with no rounding.
            result.add(new JsonPrimitive(src.getAltitude()));
        }

        return result;
    }
}
