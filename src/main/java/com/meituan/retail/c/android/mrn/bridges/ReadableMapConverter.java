/*
 * Flattens a React Native ReadableMap into a plain Java map for code that takes Map<String,
 * Object>. Booleans and strings keep their type, numbers become Double, JS null becomes an empty
 * string, and nested maps or arrays become JSON strings produced by Gson. Only the top level is
 * walked by hand; deeper levels are left to Gson's serialization.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;
import com.google.gson.Gson;
import com.meituan.android.mrn.monitor.MrnLogger;

import java.util.HashMap;
import java.util.Map;

public class ReadableMapConverter {
    private static String TAG = "MapConverter";

    public static Map<String, Object> toMap(ReadableMap normalParams) {
        // A null input gives an empty map, so callers never receive null.
        Map<String, Object> paramsMap = new HashMap<>();
        if (normalParams != null) {
            ReadableMapKeySetIterator iterator = normalParams.keySetIterator();
            Gson gson = new Gson();
            while (iterator.hasNextKey()) {
                String key = iterator.nextKey();
                ReadableType type = normalParams.getType(key);
                switch (type) {
                    case Null:
                        paramsMap.put(key, "");
                        break;
                    case Boolean:
                        paramsMap.put(key, normalParams.getBoolean(key));
                        break;
                    case Number:
                        // ReadableType has a single Number kind, so an integer 3 sent from JS
                        // arrives here as 3.0.
                        paramsMap.put(key, normalParams.getDouble(key));
                        break;
                    case String:
                        paramsMap.put(key, normalParams.getString(key));
                        break;
                    case Map:
                        ReadableMap mapType = normalParams.getMap(key);
                        try {
                            // If conversion or serialization throws, the error is logged and this
                            // key is left out of the result instead of failing the whole
                            // conversion.
                            String jsonString = gson.toJson(mapType.toHashMap());
                            paramsMap.put(key, jsonString);
                        } catch (Exception e) {
                            MrnLogger.log(TAG, e.getMessage());
                        }
                        break;
                    case Array:
                        ReadableArray arrayType = normalParams.getArray(key);
                        try {
                            // The same handling applies to arrays: on an exception the key is
                            // dropped and only the message is logged.
                            String jsonString = gson.toJson(arrayType.toArrayList());
                            paramsMap.put(key, jsonString);
                        } catch (Exception e) {
                            MrnLogger.log(TAG, e.getMessage());
                        }
                        break;
                }
            }
        }
        return paramsMap;
    }
}
