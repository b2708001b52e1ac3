package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.graphics.Color;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.views.view.ReactViewGroup;
import com.meituan.android.mrn.monitor.ErrorReporter;
import com.meituan.qcs.android.map.interfaces.QcsMap;
import com.meituan.qcs.android.map.interfaces.Removable;
import com.meituan.qcs.android.map.model.HeatmapOptions;
import com.meituan.qcs.android.map.model.LatLng;
import com.meituan.qcs.android.map.model.WeightedLatLng2;

import java.util.ArrayList;
import java.util.List;

/**
 * React view that holds a heat map's config and draws it on a QcsMap.
 */
public class HeatMapOverlayView extends ReactViewGroup implements FeatureProvider {
    private HeatmapOptions options;
    private Removable heatMap;
    private QcsMap map;

    public HeatMapOverlayView(Context context) {
        super(context);
    }

    /**
     * The config: points [{latitude, longitude, weight (1 when left out)}], radius (pixels),
     * opacity, gradientColors (colour strings) and gradientStartPoints (0 to 1), each optional but
     * the points. A new config draws the heat map again.
     */
    public void setConfig(ReadableMap config) {
        if (config == null || !config.hasKey("points")) {
            return;
        }
        List<WeightedLatLng2> points = new ArrayList<>();
        ReadableArray array = config.getArray("points");
        for (int i = 0; i < array.size(); i++) {
            ReadableMap point = array.getMap(i);
            points.add(new WeightedLatLng2(new LatLng(point.getDouble("latitude"), point.getDouble("longitude")),
                    point.hasKey("weight") ? point.getDouble("weight") : 1));
        }
        options = new HeatmapOptions().points(points);
        if (config.hasKey("radius")) {
            options.radius(config.getInt("radius"));
        }
        if (config.hasKey("opacity")) {
            options.opacity((float) config.getDouble("opacity"));
        }
        if (config.hasKey("gradientColors") && config.hasKey("gradientStartPoints")) {
            ReadableArray colors = config.getArray("gradientColors");
            ReadableArray starts = config.getArray("gradientStartPoints");
            int[] gradientColors = new int[colors.size()];
            float[] startPoints = new float[starts.size()];
            try {
                for (int i = 0; i < gradientColors.length; i++) {
                    gradientColors[i] = Color.parseColor(colors.getString(i));
                }
                for (int i = 0; i < startPoints.length; i++) {
                    startPoints[i] = (float) starts.getDouble(i);
                }
                options.gradientColors(gradientColors).gradientStartPoints(startPoints);
            } catch (Exception e) {
                // A bad gradient keeps the default one.
                ErrorReporter.report("param", String.valueOf(e));
            }
        }
        if (map != null) {
            QcsMap target = map;
            removeFromMap(target);
            drawOnMap(target);
        }
    }

    @Override
    public Object getFeature() {
        return heatMap;
    }

    @Override
    public void drawOnMap(QcsMap map) {
        this.map = map;
        if (map != null && options != null) {
            heatMap = map.addHeatmap(options);
        }
    }

    @Override
    public void removeFromMap(QcsMap map) {
        if (heatMap != null) {
            heatMap.remove();
            heatMap = null;
        }
        this.map = null;
    }
}
