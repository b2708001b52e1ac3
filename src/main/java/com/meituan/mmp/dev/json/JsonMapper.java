package com.meituan.mmp.dev.json;

import com.meituan.mmp.dev.json.annotation.JsonProperty;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Converts between JSON objects and plain classes with public fields.
 */
public class JsonMapper {
    @SuppressWarnings("unchecked")
    public <T> T convert(Object from, Class<T> to) {
        if (from == null) {
            return null;
        }
        try {
            if (to == JSONObject.class) {
                if (from instanceof JSONObject) {
                    return (T) from;
                }
                if (from instanceof String) {
                    return (T) new JSONObject().put("message", from);
                }
                return (T) toJson(from);
            }
            return fromJson((JSONObject) from, to);
        } catch (JSONException | ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private JSONObject toJson(Object object) throws JSONException, IllegalAccessException {
        JSONObject json = new JSONObject();
        for (Field field : object.getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            Object value = field.get(object);
            JsonProperty property = field.getAnnotation(JsonProperty.class);
            if (value != null) {
                json.put(field.getName(), value instanceof Enum ? ((Enum<?>) value).name()
                        : value instanceof Number || value instanceof Boolean || value instanceof String || value instanceof JSONObject
                        ? value : toJson(value));
            } else if (property != null && property.required()) {
                json.put(field.getName(), JSONObject.NULL);
            }
        }
        return json;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <T> T fromJson(JSONObject json, Class<T> to) throws ReflectiveOperationException, JSONException {
        T object = to.newInstance();
        for (Field field : to.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !json.has(field.getName()) || json.isNull(field.getName())) {
                continue;
            }
            Class<?> type = field.getType();
            String name = field.getName();
            if (type == String.class) {
                field.set(object, json.getString(name));
            } else if (type == Long.class || type == long.class) {
                field.set(object, json.getLong(name));
            } else if (type == Integer.class || type == int.class) {
                field.set(object, json.getInt(name));
            } else if (type == Boolean.class || type == boolean.class) {
                field.set(object, json.getBoolean(name));
            } else if (type == JSONObject.class) {
                field.set(object, json.getJSONObject(name));
            } else if (type.isEnum()) {
                field.set(object, Enum.valueOf((Class<Enum>) type, json.getString(name)));
            } else {
                field.set(object, fromJson(json.getJSONObject(name), type));
            }
        }
        return object;
    }
}
