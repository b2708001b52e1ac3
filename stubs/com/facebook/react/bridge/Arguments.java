// Stand-in for React Native's Arguments: makes JS maps and arrays, and converts between them, plain Java values and
// JSON (what a JS call brings).
package com.facebook.react.bridge;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Arguments {
    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    public static WritableArray createArray() {
        return new WritableNativeArray();
    }

    /** A Java or JSON value as JS holds it: numbers as Double, maps and lists (or JSON) as JS maps and arrays. */
    static Object fromJava(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        } else if (value instanceof Number && !(value instanceof Double)) {
            return ((Number) value).doubleValue();
        } else if (value instanceof Map || value instanceof JSONObject) {
            WritableNativeMap map = new WritableNativeMap();
            if (value instanceof JSONObject) {
                JSONObject json = (JSONObject) value;
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    map.put(key, fromJava(json.opt(key)));
                }
            } else {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    map.put(String.valueOf(e.getKey()), fromJava(e.getValue()));
                }
            }
            return map;
        } else if (value instanceof List || value instanceof JSONArray) {
            WritableNativeArray array = new WritableNativeArray();
            if (value instanceof JSONArray) {
                JSONArray json = (JSONArray) value;
                for (int i = 0; i < json.length(); i++) {
                    array.add(fromJava(json.opt(i)));
                }
            } else {
                for (Object v : (List<?>) value) {
                    array.add(fromJava(v));
                }
            }
            return array;
        }
        return value;
    }

    /** A JS value as plain Java: maps become HashMap and arrays ArrayList, deeply. */
    static Object toJava(Object value) {
        if (value instanceof ReadableMap) {
            return ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            return ((ReadableArray) value).toArrayList();
        }
        return value;
    }
}
