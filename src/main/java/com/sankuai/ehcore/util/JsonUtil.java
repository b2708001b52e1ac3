package com.sankuai.ehcore.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Null-safe reads of Gson trees: a missing or mistyped value gives the default.
 */
public final class JsonUtil {
    /**
     * Parses JSON text; empty text is no JSON and throws.
     */
    public static JsonElement parse(String json) {
        if (json == null || json.trim().isEmpty()) {
            throw new IllegalArgumentException("empty json");
        }
        return new JsonParser().parse(json);
    }

    public static Map<String, JsonElement> toMap(JsonElement element) {
        Map<String, JsonElement> map = new HashMap<>();
        if (element != null && element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public static JsonObject asObject(JsonElement element) {
        return element != null && element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static JsonElement getMember(JsonElement element, String key) {
        return asObject(element).get(key);
    }

    public static JsonArray getArray(JsonElement element) {
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    public static String getString(JsonElement element, String defaultValue) {
        return element != null && element.isJsonPrimitive() ? element.getAsString() : defaultValue;
    }

    public static boolean getBoolean(JsonElement element, boolean defaultValue) {
        try {
            if (element != null && element.isJsonPrimitive()) {
                String value = element.getAsString();
                if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value)) {
                    return Boolean.parseBoolean(value);
                }
            }
            return defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static int optInt(JsonElement element, int defaultValue) {
        try {
            return element != null && element.isJsonPrimitive() ? element.getAsInt() : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
