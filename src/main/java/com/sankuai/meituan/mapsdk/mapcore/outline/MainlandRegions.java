package com.sankuai.meituan.mapsdk.mapcore.outline;

import java.util.ArrayList;

/**
 * The mainland outline's polygons, each a list of [longitude, latitude] points; null when the
 * outline file held none.
 */
public class MainlandRegions {
    private final ArrayList<ArrayList<ArrayList<Double>>> polygons;

    public MainlandRegions(ArrayList<ArrayList<ArrayList<Double>>> polygons) {
        this.polygons = polygons;
    }
}
