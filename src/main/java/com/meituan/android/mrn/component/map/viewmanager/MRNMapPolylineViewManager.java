/*
 * Registers PolylineView with React Native under the JS name "MRNMapPolyline". Each JS prop
 * reaches the setter whose @ReactProp name matches it, and that setter forwards the value
 * unchanged to the same-named method on the view. The manager holds no state, so every call acts
 * only on the view instance React passes in, and the view does all conversion and drawing.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.map.view.childview.PolylineView;

public class MRNMapPolylineViewManager extends ViewGroupManager<PolylineView> {

    private static final String REACT_CLASS = "MRNMapPolyline";

    @Override
    protected PolylineView createViewInstance(ThemedReactContext reactContext) {
        return new PolylineView(reactContext);
    }

    @ReactProp(name = "color")
    public void setColor(PolylineView view, String color) {
        view.setColor(color);
    }

    @ReactProp(name = "lineType")
    public void setLineType(PolylineView view, int lineType) {
        // The line type arrives as a plain int, and the view decides what each value means.
        view.setLineType(lineType);
    }


    @ReactProp(name = "width")
    public void setWidth(PolylineView view, float width) {
        view.setWidth(width);
    }


    /**
     * Overrides the base manager's handler for "zIndex", so the value goes to the polyline's own
     * setZIndex.
     */
    @Override
    @ReactProp(name = "zIndex")
    public void setZIndex(PolylineView view, float zIndex) {
        view.setZIndex(zIndex);
    }


    @ReactProp(name = "visible")
    public void setVisible(PolylineView view, boolean visible) {
        view.setVisible(visible);
    }

    @ReactProp(name = "alpha")
    public void setAlpha(PolylineView view, float alpha) {
        view.setAlpha(alpha);
    }
    /**
     * The texture prop is a map and not a string, and it is passed on whole.
     */
    @ReactProp(name = "texture")
    public void setTextureName(PolylineView view, ReadableMap textureName) {
        view.setTextureName(textureName);
    }
    @ReactProp(name = "textureSpacing")
    public void setTextureSpacing(PolylineView view, int textureSpacing) {
        view.setTextureSpacing(textureSpacing);
    }
    @ReactProp(name = "clickable")
    public void setClickable(PolylineView view, boolean clickable) {
        view.setClickable(clickable);
    }
    @ReactProp(name = "lineCondition")
    public void setLineCondition(PolylineView view, ReadableArray points) {
        view.setLineCondition(points);
    }
    /**
     * React binds this method by its prop name "points", not by its Java name, so this
     * setClickable overload sets the line's coordinates through setPoints.
     */
    @ReactProp(name = "points")
    public void setClickable(PolylineView view, ReadableArray points) {
        view.setPoints(points);
    }



    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
