/*
 * Draws a filled circle as a single point feature in its source, with radius, fill, stroke,
 * opacity and dash pattern written as circle layer properties. Holes from the options are sampled
 * into 360-point rings and kept in the inherited holes list. Each setter updates the layer at
 * once, keeps a copy in a field and does nothing once the annotation is removed.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.api.model.CircleHoleOptions;
import com.meituan.mtmap.mtsdk.api.model.CircleOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.ICircle;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

import java.util.Arrays;

class CircleAnnotation extends AnnotationBase implements ICircle {
    private LatLng center;
    private double radius;
    private float circleOpacity;
    private float circleStrokeOpacity;

    CircleAnnotation(AnnotationManager manager, CircleOptions circleOptions) {
        super(manager);

        String message = "";
        // Rejects null options, a missing center or a negative radius; a radius of zero passes.
        if (circleOptions == null || circleOptions.getCenter() == null || circleOptions.getRadius() < 0) {
            message = "circleOptions == null or circleOptions's center less than 0";
        }

        if (!TextUtils.isEmpty(message)) {
            LogUtil.error(message);
            throw new IllegalStateException(message);
        }


        assert circleOptions != null;
        // Each hole is approximated by 360 points around its own center and radius.
        for (CircleHoleOptions holeOptions : circleOptions.getHoles()) {
            holes.add(GeometryUtils.circleLatLngs(holeOptions.getCenter(),
                    holeOptions.getRadius(), 360));
        }
        this.setCenter(circleOptions.getCenter());
        this.setStrokeColor(circleOptions.getStrokeColor());
        this.setStrokeWidth(circleOptions.getStrokeWidth());
        this.setDottedLine(circleOptions.isDottedLine());
        this.setFillColor(circleOptions.getFillColor());
        this.setVisible(circleOptions.isVisible());
        this.setRadius(circleOptions.getRadius());
        this.setCircleOpacity(circleOptions.getCircleAlpha());
        this.setCircleStrokeOpacity(circleOptions.getCircleStrokeAlpha());
        this.setZIndex(circleOptions.getzIndex());

        // The Map settings for radius scaling and pitch alignment tie the circle to map space
        // rather than screen space.
        layer.setProperty("circle", "radius-scale", PropertyConstant.CircleRadiusScaleType.Map.value());
        layer.setProperty("circle", "pitch-alignment", PropertyConstant.AlignmentType.Map.value());
    }

    @Override
    public LatLng getCenter() {
        return center;
    }

    @Override
    public void setCenter(LatLng center) {
        if (isRemoved()) return;
        // A null or unchanged center is ignored, so repeating the same center does not rewrite the
        // source feature.
        if (center == null || center.equals(this.center)) return;
        this.center = center;
        mapHolder.getSourceLayerManager().setFeature(source, GeometryUtils.toPointFeature(center));
    }

    @Override
    public double getRadius() {
        return radius;
    }

    @Override
    public void setRadius(double radius) {
        if (isRemoved()) return;
        // Kept as a magnitude. The constructor already rejects negatives, so this only matters for
        // later calls, e.g. -50 becomes 50.
        this.radius = Math.abs(radius);
        layer.setProperty("circle", "radius", this.radius);
    }


    @Override
    public void setCircleOpacity(float opacity) {
        if (isRemoved()) return;
        // The value returned by clampUnit is both stored and sent, so the field and the layer
        // agree.
        this.circleOpacity = MathUtils.clampUnit(opacity);
        layer.setProperty("circle", "opacity", this.circleOpacity);
    }

    @Override
    public void setCircleStrokeOpacity(float opacity) {
        if (isRemoved()) return;
        this.circleStrokeOpacity = MathUtils.clampUnit(opacity);
        layer.setProperty("circle", "stroke-opacity", this.circleStrokeOpacity);
    }

    @Override
    public void setStrokeWidth(float width) {
        if (isRemoved()) return;
        // The layer gets the width converted from pixels to dp, while the field keeps the pixel
        // value.
        layer.setProperty("circle", "stroke-width", DensityUtils.pxToDp(width));
        this.strokeWidth = width;
    }

    @Override
    public void setStrokeColor(int color) {
        if (isRemoved()) return;
        layer.setProperty("circle", "stroke-color", PropertyConstant.colorToRgbaString(color));
        this.strokeColor = color;
    }

    @Override
    public void setFillColor(int color) {
        if (isRemoved()) return;
        layer.setProperty("circle", "color", PropertyConstant.colorToRgbaString(color));
        this.fillColor = color;
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        if (isRemoved()) return;
        if (dottedLine) {
            // Dotted uses the shared dash pattern; otherwise the pair (1, 0) has a zero gap and
            // draws a solid stroke.
            layer.setProperty("circle", "dash-stroke", GeometryUtils.unitScales);
        } else {
            layer.setProperty("circle", "dash-stroke", Arrays.asList(1, 0));
        }
        this.dottedLine = dottedLine;
    }
}
