package com.meituan.android.mrn.component.map.view;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.component.map.view.childview.FeatureProvider;
import com.meituan.qcs.android.map.interfaces.MapView2;
import com.meituan.qcs.android.map.interfaces.MapViewProvider;
import com.meituan.qcs.android.map.interfaces.QcsMap;

import java.util.ArrayList;
import java.util.List;

/**
 * React view of a map (the app's map type, 1: the third-party map). Its JS children are overlays
 * that draw themselves on the map; they are kept apart from the map's own view.
 */
public class MRNMapView extends ReactViewGroup {
    private static final int MAP_TYPE = 1;
    private final View mapView;
    private final MapView2 map;
    private final List<FeatureProvider> features = new ArrayList<>();

    public MRNMapView(Context context, MapViewProvider provider) {
        super(context);
        Pair<? extends View, MapView2> created = provider.createMapView(context, null, MAP_TYPE);
        mapView = created.first;
        map = created.second;
        map.onCreate(null);
        addView(mapView);
    }

    public QcsMap getMap() {
        return map.getMap();
    }

    /**
     * Lays the map out at the size React Native's layout gave this view, in pixels.
     */
    public void setMapSize(int width, int height) {
        mapView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        mapView.layout(0, 0, width, height);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        map.onResume();
    }

    @Override
    protected void onDetachedFromWindow() {
        map.onPause();
        super.onDetachedFromWindow();
    }

    public void addFeature(FeatureProvider feature, int index) {
        features.add(index, feature);
        feature.drawOnMap(getMap());
    }

    public void removeFeatureAt(int index) {
        features.remove(index).removeFromMap(getMap());
    }

    public int getFeatureCount() {
        return features.size();
    }

    public FeatureProvider getFeatureAt(int index) {
        return features.get(index);
    }

    /**
     * Takes the overlays off and ends the map.
     */
    public void destroy() {
        while (!features.isEmpty()) {
            removeFeatureAt(features.size() - 1);
        }
        map.onDestroy();
    }
}
