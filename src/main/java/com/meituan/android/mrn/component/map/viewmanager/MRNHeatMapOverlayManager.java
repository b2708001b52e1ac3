/*
 * Registers HeatMapOverlayView with React Native under the JS name "MRNHeatMapOverlay". React
 * creates one view per JS element through createViewInstance, then hands that view the "config"
 * prop.
 */
package com.meituan.android.mrn.component.map.viewmanager;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.meituan.android.mrn.component.map.view.childview.HeatMapOverlayView;

public class MRNHeatMapOverlayManager extends ViewGroupManager<HeatMapOverlayView> {

    private static final String REACT_CLASS = "MRNHeatMapOverlay";

    @Override
    public HeatMapOverlayView createViewInstance(ThemedReactContext reactContext) {
        return new HeatMapOverlayView(reactContext);
    }

    /**
     * The whole config map goes to the view unchanged, and the view decides how to read it.
     */
    @ReactProp(name = "config")
    public void setConfig(HeatMapOverlayView view, ReadableMap options) {
        view.setConfig(options);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
