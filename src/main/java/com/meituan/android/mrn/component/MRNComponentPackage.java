package com.meituan.android.mrn.component;

import com.facebook.react.EmptyReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNHeatMapOverlayManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNMapPolylineViewManager;
import com.meituan.android.mrn.component.map.viewmanager.MRNMapViewManager;

import java.util.Arrays;
import java.util.List;

/**
 * The package of MRN's own components: the map view and its overlays.
 */
public class MRNComponentPackage extends EmptyReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(new MRNMapViewManager(), new MRNMapPolylineViewManager(), new MRNHeatMapOverlayManager());
    }
}
