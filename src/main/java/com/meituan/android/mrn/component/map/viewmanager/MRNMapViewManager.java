package com.meituan.android.mrn.component.map.viewmanager;

import android.view.View;

import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.meituan.android.mrn.component.map.view.MRNMapView;
import com.meituan.android.mrn.component.map.view.childview.FeatureProvider;
import com.meituan.qcs.android.map.WrapperMapViewProvider;
import com.sankuai.meituan.mapsdk.maps.model.Platform;

import java.util.Map;

/**
 * Views for the JS "MRNMapView" component: a map whose children are its overlays
 * (MRNMapPolyline, MRNHeatMapOverlay). Its layout-side node reports the size it was laid out
 * at, which the map takes.
 */
public class MRNMapViewManager extends ViewGroupManager<MRNMapView> {
    private static final String REACT_CLASS = "MRNMapView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected MRNMapView createViewInstance(ThemedReactContext reactContext) {
        return new MRNMapView(reactContext, new WrapperMapViewProvider(Platform.MRN));
    }

    @Override
    public LayoutShadowNode createShadowNodeInstance() {
        return new SizeReportingShadowNode();
    }

    @Override
    public void updateExtraData(MRNMapView view, Object extraData) {
        Map<?, ?> size = (Map<?, ?>) extraData;
        view.setMapSize(Math.round((Float) size.get("width")), Math.round((Float) size.get("height")));
    }

    @Override
    public void addView(MRNMapView parent, View child, int index) {
        parent.addFeature((FeatureProvider) child, index);
    }

    @Override
    public int getChildCount(MRNMapView parent) {
        return parent.getFeatureCount();
    }

    @Override
    public View getChildAt(MRNMapView parent, int index) {
        return (View) parent.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(MRNMapView parent, int index) {
        parent.removeFeatureAt(index);
    }

    @Override
    public void onDropViewInstance(MRNMapView view) {
        view.destroy();
    }
}
