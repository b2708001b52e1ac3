/*
 * Java handle for a native map layer. It keeps the layer's style properties in a local JSON object
 * and, after each change, pushes the whole object to native code as one string. Type, id,
 * visibility, order and zoom range go straight through native calls. Each native-backed method
 * first checks InnerInitializer.canNativeBeUsed and, when native code is unavailable, returns
 * without effect or with a fixed default.
 */
package com.meituan.mtmap.rendersdk.style.layer;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.meituan.mtmap.rendersdk.common.utils.TextUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Layer {

  /**
   * Set only by the pointer constructor; the type, id and source constructor does not assign it in
   * Java.
   */
  private long nativePtr;

  /**
   * Top-level keys hold either plain values or group objects that contain nested properties.
   */
  private JSONObject properties;

  public Layer(long nativePtr) {
    this.nativePtr = nativePtr;
    init();
  }

  public Layer(LayerType layerType, String layerId, String sourceId) {
    // Without native support the object still holds local properties, but no native layer is
    // created.
    if (InnerInitializer.canNativeBeUsed("Layer.Layer")) {
      nativeInitialize(layerType.ordinal(), layerId, sourceId);
    }
    init();
  }

  private void init() {
    properties = new JSONObject();
  }

  public LayerType getLayerType() {
    if (!InnerInitializer.canNativeBeUsed("Layer.getLayerType")) {
      return LayerType.Point;
    }
    int type = nativeGetLayerType();
    return LayerType.values()[type];
  }

  /**
   * An empty property name or a null value is silently ignored, and a List is copied into a
   * JSONArray. With a group name the value goes into that nested object, so setProperty("line",
   * "width", 2) yields {"line":{"width":2}}; without one it goes at the top level. A JSONException
   * is only printed.
   */
  public void setProperty(String propertyName, String property, Object value) {
    if (TextUtils.isEmpty(property)) {
      return;
    }
    if (value == null) {
      return;
    }
    if (properties == null) {
      init();
    }
    try {
      if (value instanceof List) {
        JSONArray tempJSONArray = new JSONArray();
        List list = (List) value;
        for (Object object : list) {
          tempJSONArray.put(object);
        }
        value = tempJSONArray;
      }
      if (!TextUtils.isEmpty(propertyName)) {
        // optJSONObject also returns null when the key holds a non-object value, which is then
        // replaced by a new group object.
        JSONObject object = properties.optJSONObject(propertyName);
        if (object == null) {
          object = new JSONObject();
          properties.put(propertyName, object);
        }
        object.put(property, value);
      } else {
        properties.put(property, value);
      }
      // The whole map is resent to native code, not only the changed key.
      updateProperties();
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  public void setProperty(String property, Object value) {
    setProperty(null, property, value);
  }

  public void setProperties(JSONObject properties) {
    if (properties != null) {
      // The passed object is stored by reference, so later edits to it reach native code only at
      // the next updateProperties.
      this.properties = properties;
      updateProperties();
    }
  }

  public JSONObject getProperties() {
    return properties;
  }

  public Object getPropertyForKey(String propertyKey) {
    if (!TextUtils.isEmpty(propertyKey) && properties != null) {
      return properties.opt(propertyKey);
    }
    return null;
  }

  public long getNativePtr() {
    return nativePtr;
  }

  public String getLayerId() {
    if (!InnerInitializer.canNativeBeUsed("Layer.getLayerId")) {
      return "";
    }
    return nativeGetLayerId();
  }

  public void setVisibility(boolean isVisibility) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    nativeSetVisibility(isVisibility);
  }

  public boolean isVisibile() {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return true;
    }
    return nativeIsVisibile();
  }

  public float getOrder() {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return 0;
    }
    return nativeGetOrder();
  }

  public void setOrder(float order) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    // Auto passes order type 0; the other overload passes the chosen type's value (1, 100 or 200).
    nativeSetOrder(order, LayerOrderType.Auto.value());
  }

  public void setOrder(float order, LayerOrderType type) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    nativeSetOrder(order, type.value());
  }

  public void updateProperties() {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    if (properties != null) {
      nativeSetProperties(properties.toString());
    }
  }

  /**
   * Only the native layer is told. The key stays in the local map and is sent again by the next
   * updateProperties.
   */
  public void unset(String key) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    nativeUnset(key);
  }

  public void setMaxZoomLevel(double maxZoomLevel) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    nativeSetMaxZoomLevel((float) maxZoomLevel);
  }

  public void setMinZoomLevel(double minZoomLevel) {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return;
    }
    nativeSetMinZoomLevel((float) minZoomLevel);
  }

  public float getMaxZoomLevel() {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      // When native code is unavailable, the fallbacks are a max zoom of 19 here and a min zoom of
      // 2 below.
      return 19;
    }
    return nativeGetMaxZoomLevel();
  }

  public float getMinZoomLevel() {
    if (!InnerInitializer.canNativeBeUsed("Layer.setVisibility")) {
      return 2;
    }
    return nativeGetMinZoomLevel();
  }

  protected native void nativeInitialize(int layerType, String layerId, String sourceId);

  protected native int nativeGetLayerType();

  protected native void nativeSetVisibility(boolean isVisibility);

  protected native boolean nativeIsVisibile();

  protected native void nativeSetOrder(float order, int orderType);

  protected native float nativeGetOrder();

  protected native void nativeSetProperties(String propertiesStr);

  private native void nativeUnset(String propertyKey);

  protected native String nativeGetLayerId();

  @Override
  protected native void finalize() throws Throwable;

  private native void nativeSetMinZoomLevel(float zoomLevel);

  private native void nativeSetMaxZoomLevel(float zoomLevel);

  private native float nativeGetMinZoomLevel();

  private native float nativeGetMaxZoomLevel();

  /**
   * Ordinals are passed to nativeInitialize and used to decode nativeGetLayerType, so the
   * constants must not be reordered.
   */
  public enum LayerType {
    Point,
    Polygon,
    Line,
    Raster,
  }

  public enum LayerOrderType {
    Auto(0),
    Order2D(1),
    Order3D(100),
    OrderSymbol(200),
    ;

    private int value = 0;

    LayerOrderType(int value) {
      this.value = value;
    }

    public int value() {
      return this.value;
    }
  }
}
