package com.meituan.android.mrn.component.map.view.childview;

import com.meituan.qcs.android.map.interfaces.QcsMap;

/**
 * A JS child of the map view that draws itself on the map (a polyline, a heat map).
 */
public interface FeatureProvider {
    /**
     * What it drew on the map; null while it is not on one.
     */
    Object getFeature();

    void drawOnMap(QcsMap map);

    void removeFromMap(QcsMap map);
}
