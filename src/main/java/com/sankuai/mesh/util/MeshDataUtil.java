package com.sankuai.mesh.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

public final class MeshDataUtil {
    private static final Gson GSON = new Gson();

    /**
     * Reads a JSON object into the type; null unless the object holds the given root key.
     */
    public static <T> T parseObject(Class<T> type, String json, String rootKey) {
        JsonElement element = new JsonParser().parse(json);
        if (!element.isJsonObject() || !element.getAsJsonObject().has(rootKey)) {
            return null;
        }
        return GSON.fromJson(element, type);
    }

    /**
     * A copy of the base parameters with the call's parameters put over them.
     */
    public static JsonObject mergeParameters(JsonObject base, JsonObject call) {
        JsonObject merged = new JsonObject();
        for (JsonObject source : new JsonObject[]{base, call}) {
            if (source != null) {
                for (Map.Entry<String, JsonElement> entry : source.entrySet()) {
                    merged.add(entry.getKey(), entry.getValue());
                }
            }
        }
        return merged;
    }
}
