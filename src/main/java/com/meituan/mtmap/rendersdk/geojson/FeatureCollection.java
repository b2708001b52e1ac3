package com.meituan.mtmap.rendersdk.geojson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A GeoJSON feature collection.
 */
public class FeatureCollection {
    private final String type = "FeatureCollection";
    private final List<Feature> features;

    private FeatureCollection(List<Feature> features) {
        this.features = features;
    }

    public static FeatureCollection fromFeatures(List<Feature> features) {
        return new FeatureCollection(features);
    }

    public static FeatureCollection fromFeatures(Feature[] features) {
        return new FeatureCollection(new ArrayList<>(Arrays.asList(features)));
    }

    public static FeatureCollection fromJson(String json) {
        return Feature.gson().fromJson(json, FeatureCollection.class);
    }

    public List<Feature> getFeatures() {
        return features;
    }

    /**
     * A collection of its own holding the same features, so later changes to this list are not seen.
     */
    public FeatureCollection copy() {
        return new FeatureCollection(new ArrayList<>(features));
    }

    public String toJson() {
        return Feature.gson().toJson(this);
    }
}
