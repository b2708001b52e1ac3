/*
 * Stand-in for the native side of a style layer (part of the map renderer stand-in, see
 * MapEngine): type, id, source, the properties JSON, visibility, order and zoom range.
 */
package com.meituan.mtmap.rendersdk;

import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.style.layer.Layer;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.lang.reflect.Field;

@Implements(value = Layer.class, isInAndroidSdk = false)
public class ShadowLayer {
    @RealObject
    protected Layer realLayer;
    int type;
    String id = "";
    String sourceId;
    volatile JSONObject properties = new JSONObject();
    volatile boolean visible = true;
    volatile float order;
    volatile int orderType;
    volatile float minZoom = 0;
    volatile float maxZoom = 24;

    @Implementation
    protected void nativeInitialize(int layerType, String layerId, String sourceId) {
        this.type = layerType;
        this.id = layerId;
        this.sourceId = sourceId;
        try {
            Field field = Layer.class.getDeclaredField("nativePtr");
            field.setAccessible(true);
            field.setLong(realLayer, MapEngine.register(this));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A property as drawn for the feature: "{key}" reads the feature's property key.
     */
    String resolve(String group, String key, Feature feature) {
        JSONObject groupProperties = properties.optJSONObject(group);
        Object value = groupProperties == null ? null : groupProperties.opt(key);
        if (value == null) {
            return null;
        }
        String text = value.toString();
        if (text.startsWith("{") && text.endsWith("}") && text.length() > 2) {
            return MapEngine.propertyOf(feature, text.substring(1, text.length() - 1));
        }
        return text;
    }

    @Implementation
    protected int nativeGetLayerType() {
        return type;
    }

    @Implementation
    protected void nativeSetVisibility(boolean isVisibility) {
        visible = isVisibility;
    }

    @Implementation
    protected boolean nativeIsVisibile() {
        return visible;
    }

    @Implementation
    protected void nativeSetOrder(float order, int orderType) {
        this.order = order;
        this.orderType = orderType;
    }

    @Implementation
    protected float nativeGetOrder() {
        return order;
    }

    @Implementation
    protected void nativeSetProperties(String propertiesStr) {
        try {
            properties = new JSONObject(propertiesStr);
        } catch (JSONException e) {
            throw new IllegalArgumentException("bad layer properties: " + propertiesStr, e);
        }
    }

    @Implementation
    protected void nativeUnset(String propertyKey) {
        JSONObject copy = properties;
        copy.remove(propertyKey);
        properties = copy;
    }

    @Implementation
    protected String nativeGetLayerId() {
        return id;
    }

    @Implementation
    protected void nativeSetMinZoomLevel(float zoomLevel) {
        minZoom = zoomLevel;
    }

    @Implementation
    protected void nativeSetMaxZoomLevel(float zoomLevel) {
        maxZoom = zoomLevel;
    }

    @Implementation
    protected float nativeGetMinZoomLevel() {
        return minZoom;
    }

    @Implementation
    protected float nativeGetMaxZoomLevel() {
        return maxZoom;
    }
}
