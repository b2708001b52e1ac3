package com.sankuai.meituan.mapsdk.mapcore.outline;

import java.util.ArrayList;

/**
 * The taiwan outline's polygons, each a list of [longitude, latitude] points; null when the
 * outline file held none.
 */
public class TaiwanRegions {
    private final ArrayList<ArrayList<ArrayList<Double>>> polygons;

    public TaiwanRegions(ArrayList<ArrayList<ArrayList<Double>>> polygons) {
        this.polygons = polygons;
    }
}
