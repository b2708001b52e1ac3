/*
 * Builds an arrow-shaped area from a polyline. setPoints() asks the native map to widen the line
 * by the given width into a polygon outline and shows that outline in one of two forms. When
 * is3DModel() is true, the outline becomes a feature of this annotation's own layer and is styled
 * through extrusion properties such as height, colors and minimum pitch. Otherwise the layer is
 * hidden and a child PolygonAnnotation draws the flat shape filled with the top surface color;
 * that child is created on first use and removed along with this annotation.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.api.model.ArrowOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.PolygonOptions;
import com.meituan.mtmap.mtsdk.core.interfaces.IArrow;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

import java.util.ArrayList;
import java.util.List;

class ArrowAnnotation extends AnnotationBase implements IArrow {
    private float width;
    private int color;
    private float height;
    private ArrowOptions.HeightUnit heightUnit;
    private float minPitch;
    private List<LatLng> points;
    private int topSurfaceColor;
    private int outlineColor;
    private boolean extruded;
    /**
     * Created lazily by updatePolygon; it is null until the flat form is first needed, and again
     * after remove().
     */
    private PolygonAnnotation polygon;

    ArrowAnnotation(AnnotationManager manager, ArrowOptions arrowOptions) {
        super(manager);
        String message = "";
        if (arrowOptions == null) {
            message = "arrowOptions == null";
        }
        if (!TextUtils.isEmpty(message)) {
            LogUtil.error(message);
            throw new IllegalStateException(message);
        }


        // Must be set before setPoints, which picks the form from it; the field holds the inverse
        // of is3DModel().
        this.extruded = !arrowOptions.is3DModel();
        this.setPoints(arrowOptions.getPoints(), arrowOptions.getWidth());
        this.setMinPitch(arrowOptions.getMinPitch());
        this.setColor(arrowOptions.getColor());
        this.setHeight(arrowOptions.getHeight(), arrowOptions.getUnit());
        this.setOutlineColor(arrowOptions.getOutlineColor());
        this.setTopSurfaceColor(arrowOptions.getTopSurfaceColor());
        this.setZIndex(arrowOptions.getZIndex());
        // The child polygon was created inside setPoints with the zIndex current at that time, so
        // it is brought in line with the value just set.
        if (polygon != null) polygon.setZIndex(zIndex);

    }

    @Override
    public void setPoints(List<LatLng> points, float width) {
        if (isRemoved()) return;
        // Null or empty input keeps the previous points and shape, so calling set3DModel before
        // any points are set only flips the flag.
        if (points == null || points.size() == 0) {
            return;
        }
        // Negative widths are used as their magnitude, e.g. -8 becomes 8, before the native
        // widening.
        this.width = Math.abs(width);
        this.points = points;

        List<com.meituan.mtmap.rendersdk.LatLng> to = new ArrayList<>(points.size());
        for (LatLng from : points) {
            to.add(from.toRender());
        }
        // The native call works on render-SDK coordinates, hence the conversion in and back out.
        List<com.meituan.mtmap.rendersdk.LatLng> polygon = mapHolder.getNativeMap().lineToPolygon(to, this.width);
        List<LatLng> polygonPoints = new ArrayList<>(polygon.size());
        for (com.meituan.mtmap.rendersdk.LatLng from : polygon) {
            polygonPoints.add(LatLng.getFromRender(from));
        }
        // Only one form shows at a time: the flat form hides this layer and shows the child
        // polygon, and the 3D form does the reverse.
        if (extruded) {
            layer.setVisibility(false);
            updatePolygon(polygonPoints);
            setPolygonVisible(true);
        } else {
            layer.setVisibility(true);
            setPolygonVisible(false);
            Feature feature = GeometryUtils.toPolygonFeature(polygonPoints);
            if (feature != null) {
                mapHolder.getSourceLayerManager().setFeature(source, feature);
            }
        }
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public List<LatLng> getPoints() {
        return points;
    }

    @Override
    public int getTopSurfaceColor() {
        return topSurfaceColor;
    }

    @Override
    public void setTopSurfaceColor(int color) {
        if (isRemoved()) return;
        this.topSurfaceColor = color;
        // In the flat form the top surface color is the child polygon's fill. Before the polygon
        // exists only the field is set, and updatePolygon reads it when it creates the polygon.
        if (extruded) {
            if (polygon != null) polygon.setFillColor(topSurfaceColor);
        } else {
            layer.setProperty("extrusion", "top-surface-color", PropertyConstant.colorToRgbaString(topSurfaceColor));
        }
    }

    @Override
    public int getOutlineColor() {
        return outlineColor;
    }

    @Override
    public void setOutlineColor(int color) {
        if (isRemoved()) return;
        this.outlineColor = color;
        layer.setProperty("extrusion", "outline-color", PropertyConstant.colorToRgbaString(this.outlineColor));
    }

    @Override
    public void setHeight(float height, ArrowOptions.HeightUnit unit) {
        if (isRemoved()) return;
        this.height = Math.abs(height);
        this.heightUnit = unit;
        layer.setProperty("extrusion", "height", this.height);
        switch (this.heightUnit) {
            case Meter:
                layer.setProperty("extrusion", "height-unit", PropertyConstant.HeightUnit.Meter.value());
                break;
            case Pixel:
                layer.setProperty("extrusion", "height-unit", PropertyConstant.HeightUnit.Pixel.value());
                break;
        }
    }

    @Override
    public float getHeight() {
        return height;
    }

    @Override
    public ArrowOptions.HeightUnit getHeightUnit() {
        return heightUnit;
    }

    @Override
    public float getMinPitch() {
        return minPitch;
    }

    @Override
    public void setMinPitch(float value) {
        if (isRemoved()) return;
        this.minPitch = value;
        layer.setProperty("extrusion", "min-pitch", this.minPitch);
    }

    @Override
    public boolean is3DModel() {
        return !extruded;
    }

    @Override
    public void set3DModel(boolean extruded) {
        // Stores the inverse of the 3D flag, then rebuilds from the stored points so the matching
        // form is shown; after removal setPoints returns at once and only the flag changes.
        this.extruded = !extruded;
        setPoints(points, width);
    }

    private void updatePolygon(List<LatLng> points) {
        if (polygon == null) {
            PolygonOptions polygonOptions = new PolygonOptions();
            polygonOptions.addAll(points);
            // A stroke width of 0 leaves only the filled area.
            polygonOptions.strokeWidth(0);
            polygonOptions.fillColor(topSurfaceColor);
            polygonOptions.zIndex(zIndex);
            polygon = new PolygonAnnotation(mapHolder.annotationManager, polygonOptions);
        } else {
            polygon.setFillColor(topSurfaceColor);
            polygon.setZIndex(zIndex);
            polygon.setPoints(points);
        }
    }

    private void setPolygonVisible(boolean visible) {
        if (polygon == null) return;
        polygon.setVisible(visible);
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setColor(int color) {
        if (isRemoved()) return;
        this.color = color;
        layer.setProperty("extrusion", "color", PropertyConstant.colorToRgbaString(this.color));
    }


    @Override
    public void setOpacity(float opacity) {
        if (isRemoved()) return;
        // The flat form passes the raw value to the child polygon; the 3D form writes the
        // inherited opacity field as left by super.setOpacity.
        super.setOpacity(opacity);
        if (extruded) {
            polygon.setOpacity(opacity);
        } else {
            layer.setProperty("extrusion", "opacity", this.opacity);
        }
    }

    @Override
    public void remove() {
        super.remove();
        // The child polygon is a separate annotation, so it is removed too. Clearing the field
        // makes setPolygonVisible a no-op from then on.
        if (polygon != null) {
            polygon.remove();
            polygon = null;
        }
    }
}
