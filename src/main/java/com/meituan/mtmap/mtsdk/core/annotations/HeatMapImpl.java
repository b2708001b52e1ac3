/*
 * Builds a heat map annotation from HeatMapOptions and keeps its render layer and data source in
 * step with it. Each weighted point becomes a GeoJSON point feature that carries its own weight
 * and radius as properties, and applyProperties binds the layer's heatmap radius and weight to
 * those property keys, so per-point values drive the rendering. Colours, opacity and type are
 * pushed straight to the layer as heatmap properties. Point, radius and weight changes rebuild the
 * whole feature collection through syncFeatures. Each setter returns without effect once the
 * annotation is removed.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.meituan.mtmap.mtsdk.api.model.HeatMapOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.WeightedLatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IHeatMap;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.geojson.Point;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HeatMapImpl extends AnnotationBase implements IHeatMap {
    /**
     * setWeightPoints replaces the contents of this list, but it holds the caller's WeightedLatLng
     * objects, so setRadius and setWeight change those shared objects.
     */
    private List<WeightedLatLng> weightPoints = new ArrayList<>();
    private Map<Float, Integer> colors;
    private HeatMapOptions.HeatMapType heatMapType;
    private float radius;
    /**
     * Only setWeight assigns this field, so getWeight returns the float default 0 until setWeight
     * is called.
     */
    private float weight;


    HeatMapImpl(AnnotationManager annotations, HeatMapOptions heatMapOptions) {
        super(annotations);

        // Null options, or options with neither plain nor weighted points, are logged and then
        // rejected with IllegalStateException.
        if (null == heatMapOptions) {
            String err = "HeatmapOptions is null";
            if (!TextUtils.isEmpty(err)) {
                LogUtil.error(err);
                throw new IllegalStateException(err);
            }
        } else if (null == heatMapOptions.getLatLngs() && null == heatMapOptions.getWeightedData()) {
            String err = "HeatmapOptions has no data";
            if (!TextUtils.isEmpty(err)) {
                LogUtil.error(err);
                throw new IllegalStateException(err);
            }
        }

        // The radius is read before the conversion loop because plain points take it as their
        // per-point radius.
        this.radius = heatMapOptions.getRadius();

        setColor(heatMapOptions.getColors());
        // Plain LatLngs are wrapped with weight 1 and the options' radius, and the list is written
        // back into the options object, so the caller's options then also hold weighted data.
        if (null == heatMapOptions.getWeightedData()) {
            List<WeightedLatLng> weightedLatLngList = new ArrayList<>();
            List<LatLng> latLngList = heatMapOptions.getLatLngs();
            for (LatLng latLng : latLngList) {
                WeightedLatLng weightedLatLng = new WeightedLatLng(latLng, 1, radius);
                weightedLatLngList.add(weightedLatLng);
            }

            heatMapOptions.weightedData(weightedLatLngList);
        }
        // An empty list only logs a warning here, so no features reach the source.
        setWeightPoints(heatMapOptions.getWeightedData());
        setOpacity(heatMapOptions.getAlpha());
        setColor(heatMapOptions.getColors());
        setHeatMapType(heatMapOptions.getHeatMapType());
        setZIndex(heatMapOptions.getzIndex());
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        // Binds the layer's radius and weight to per-feature properties; these keys must match the
        // ones that syncFeatures writes.
        layer.setProperty("heatmap", "radius", propertyKey("heatmapradius"));
        layer.setProperty("heatmap", "weight", propertyKey("heatmapweight"));
    }


    @Override
    public List<WeightedLatLng> getWeightPoints() {
        // A read-only view over the live list, so it reflects later setWeightPoints calls.
        return Collections.unmodifiableList(weightPoints);
    }

    @Override
    public void setWeightPoints(List<WeightedLatLng> scorePoints) {
        if(isRemoved()) {
            return;
        }
        // Null or empty input keeps the current points and source as they are.
        if (null != scorePoints && scorePoints.size() > 0) {
            weightPoints.clear();
            weightPoints.addAll(scorePoints);
            syncFeatures();
        } else {
            LogUtil.warning("points == null or points.size <= 0");
        }
    }

    @Override
    public Map<Float, Integer> getColor() {
        return this.colors;
    }

    @Override
    public void setColor(Map<Float, Integer> colors) {
        if (isRemoved()) {
            return;
        }
        // Each entry becomes one stop of the form {level, value}, in the map's iteration order, so
        // a sorted map gives ascending levels.
        if (null != colors) {
            try {
                JSONArray colorStops = new JSONArray();
                Set<Float> scores = colors.keySet();
                for (Float score : scores) {
                    Integer value = colors.get(score);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("level", score);
                    String valueS;
                    // the lowest level is fully transparent
                    if(score == 0) {
                        valueS = String.format("rgba(%d, %d, %d, %d)", Color.red(value), Color.green(value), Color.blue(value), 0);
                    }
                    else {
                        valueS = PropertyConstant.colorToRgbaString(value);
                    }
                    jsonObject.put("value", valueS);
                    colorStops.put(jsonObject);
                }
                layer.setProperty("heatmap", "color", colorStops);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // A null map is stored here but sends nothing to the layer.
        this.colors = colors;
    }

    @Override
    public HeatMapOptions.HeatMapType getHeatMapType() {
        return this.heatMapType;
    }

    @Override
    public void setHeatMapType(HeatMapOptions.HeatMapType pointType) {
        if (isRemoved()) {
            return;
        }
        this.heatMapType = pointType;
        // Only Square selects the square type and every other value selects circle; a null type
        // throws NullPointerException at the switch after the field has already been set.
        switch (pointType) {
            case Square:
                layer.setProperty("heatmap", "type", PropertyConstant.HeatMapType.Square.value());
                break;
            default:
                layer.setProperty("heatmap", "type", PropertyConstant.HeatMapType.Circle.value());
        }
    }

    @Override
    public float getRadius() {
        return this.radius;
    }

    @Override

    public void setRadius(float radius) {
        if (isRemoved()) {
            return;
        }
        // Overwrites the radius of each point, which replaces per-point radii taken from the
        // options, and then rebuilds the source.
        for (WeightedLatLng weightedLatLng : weightPoints) {
            weightedLatLng.setRadius(radius);
        }
        this.radius = radius;
        syncFeatures();
    }

    @Override
    public float getWeight() {
        return this.weight;
    }

    @Override
    public void setWeight(float weight) {
        if (isRemoved()) {
            return;
        }
        // Weight works the same way: each point gets the same value, then the source is rebuilt.
        for (WeightedLatLng weightedLatLng : weightPoints) {
            weightedLatLng.setWeight(weight);
        }
        this.weight = weight;
        syncFeatures();
    }

    @Override
    public void setOpacity(float opacity) {
        if (isRemoved()) {
            return;
        }
        super.setOpacity(opacity);
        // Sends this.opacity as the base class stored it rather than the raw argument.
        layer.setProperty("heatmap", "opacity", this.opacity);
    }

    /**
     * Rebuilds the full collection from scratch on every call, so its cost grows with the number
     * of points.
     */
    private void syncFeatures() {
        List<Feature> features = new ArrayList<>();
        for (WeightedLatLng point : weightPoints) {
            JsonObject props = new JsonObject();
            props.addProperty(propertyKey("heatmapweight"), point.getWeight());
            props.addProperty(propertyKey("heatmapradius"), point.getRadius());
            // The coordinate order is longitude then latitude, with altitude 0.
            Position position = Position.fromCoordinates(point.getLatLng().longitude, point.getLatLng().latitude, 0);
            features.add(Feature.fromGeometry(Point.fromCoordinates(position), props));
        }
        FeatureCollection featureCollection = GeometryUtils.toFeatureCollection(features);
        // If no collection is produced, the source keeps its previous features.
        if (null != featureCollection) {
            mapHolder.getSourceLayerManager().setFeatureCollection(source, featureCollection);
        }
    }
}
