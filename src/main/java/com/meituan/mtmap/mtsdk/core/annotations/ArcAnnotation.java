/*
 * Draws a circular arc through three coordinates as a circle layer. point() rejects repeated or
 * collinear input, computeCenter() finds the circumcenter and radius in projected meters, and
 * computeBearing() turns each point into an angle around that center. The center becomes a point
 * feature in the annotation's source, while the radius and the angle pair are written as circle
 * properties, so the stroke is drawn only between those angles. Style setters write layer
 * properties at once and keep a copy for the getters, and each mutator returns early after
 * removal.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.graphics.Color;
import android.graphics.PointF;
import android.text.TextUtils;

import com.meituan.mtmap.mtsdk.api.model.ArcOptions;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IArc;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.mtsdk.core.utils.MathUtils;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;

import java.util.Arrays;

class ArcAnnotation extends AnnotationBase implements IArc {

    /**
     * Arc limits in radians as produced by computeBearing. After computeCenter, startAngle may be
     * larger than endAngle when the arc has to go the other way round to contain the passed point.
     */
    private double startAngle;
    private double endAngle;
    /**
     * Radius in projected meters, measured from the circumcenter to the start point.
     */
    private double radius;
    private LatLng startPoint;
    private LatLng passedPoint;
    private LatLng endPoint;
    private LatLng center;
    /**
     * Stroke width in pixels as given by the caller; the layer receives it converted to dp.
     */
    private float strokeWidth = 10;
    private int strokeColor = Color.BLUE;
    private float opacity;

    ArcAnnotation(AnnotationManager manager, ArcOptions arcOptions) {
        super(manager);

        // An empty message means the options are valid; any other message is logged and thrown
        // before this arc sets any of its own properties.
        String message = "";
        if (arcOptions == null) {
            message = "arcOptions == null";
        } else if (arcOptions.getStartPoint() == null ||
                arcOptions.getPassedPoint() == null ||
                arcOptions.getEndPoint() == null) {
            message = "unavailable endPoint,passedPoint,endPoint";
        }
        if (!TextUtils.isEmpty(message)) {
            LogUtil.error(message);
            throw new IllegalStateException(message);
        }


        assert arcOptions != null;
        this.setVisible(arcOptions.isVisible());
        this.setZIndex(arcOptions.getZIndex());
        this.setStrokeWidth(arcOptions.getStrokeWidth());
        this.setStrokeColor(arcOptions.getStrokeColor());
        // point() may leave the center unset if the three points are degenerate, in which case no
        // feature is placed.
        this.point(arcOptions.getStartPoint(), arcOptions.getPassedPoint(), arcOptions.getEndPoint());

        // The fill is transparent with zero opacity, so only the stroke traces the arc.
        layer.setProperty("circle", "color", PropertyConstant.colorToRgbaString(Color.TRANSPARENT));
        layer.setProperty("circle", "opacity", 0.0F);
        layer.setProperty("circle", "radius-scale", PropertyConstant.CircleRadiusScaleType.Map.value());
        layer.setProperty("circle", "pitch-alignment", PropertyConstant.AlignmentType.Map.value());
    }

    @Override
    public LatLng getEnd() {
        return endPoint;
    }

    @Override
    public LatLng getPassed() {
        return passedPoint;
    }

    @Override
    public LatLng getStart() {
        return startPoint;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(int color) {
        if (isRemoved()) return;
        layer.setProperty("circle", "stroke-color", PropertyConstant.colorToRgbaString(color));
        // Stroke opacity follows the color's alpha, e.g. alpha 128 gives about 0.5; a later
        // setOpacity call overwrites this same property.
        layer.setProperty("circle", "stroke-opacity", Color.alpha(color) / 255f);
        this.strokeColor = color;
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(float width) {
        if (isRemoved()) return;
        layer.setProperty("circle", "stroke-width", DensityUtils.pxToDp(width));
        this.strokeWidth = width;
    }

    @Override
    public void point(LatLng start, LatLng passed, LatLng end) {
        if (isRemoved()) return;
        // The points are stored before they are checked, so the getters return them even when a
        // degenerate triple leaves the drawn arc unchanged.
        this.startPoint = start;
        this.passedPoint = passed;
        this.endPoint = end;

        // two or more identical points do not define an arc
        if (this.startPoint.equals(this.passedPoint)
                || this.startPoint.equals(this.endPoint)
                || this.passedPoint.equals(this.endPoint)) {
            return;
        }

        // collinear points do not define an arc
        double area = (endPoint.latitude - startPoint.latitude) * (this.passedPoint.longitude - this.startPoint.longitude) -
                (this.passedPoint.latitude - this.startPoint.latitude) * (this.endPoint.longitude - this.startPoint.longitude);
        if (area == 0) {
            return;
        }

        this.computeCenter(this.startPoint, this.passedPoint, this.endPoint);
        if (this.center == null)
            return;

        mapHolder.getSourceLayerManager().setFeature(source, GeometryUtils.toPointFeature(this.center));
        layer.setProperty("circle", "radius", radius);
        layer.setProperty("circle", "arc", Arrays.asList(startAngle, endAngle));
    }

    @Override
    public void setOpacity(float opacity) {
        if (isRemoved()) return;
        this.opacity = MathUtils.clampUnit(opacity);
        layer.setProperty("circle", "stroke-opacity", this.opacity);
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        if (isRemoved()) return;
        if (dottedLine) {
            layer.setProperty("circle", "dash-stroke", GeometryUtils.unitScales);
        } else {
            layer.setProperty("circle", "dash-stroke", Arrays.asList(1, 0));
        }
        this.dottedLine = dottedLine;
    }

    // Circumcenter of the three points in projected meters, plus radius and arc angles.
    private void computeCenter(LatLng A, LatLng B, LatLng C) {
        PointF pointA = mapHolder.getMapView().getMap().getProjection().toProjectedMetersForLatLng(A);
        PointF pointB = mapHolder.getMapView().getMap().getProjection().toProjectedMetersForLatLng(B);
        PointF pointC = mapHolder.getMapView().getMap().getProjection().toProjectedMetersForLatLng(C);

        double x1 = pointA.x, x2 = pointB.x, x3 = pointC.x;
        double y1 = pointA.y, y2 = pointB.y, y3 = pointC.y;
        // Each pair gives the perpendicular-bisector equation a·x + b·y = c of a chord, d is the
        // negated determinant, and dx, dy solve both equations by Cramer's rule. Example: A(0,0),
        // B(2,0), C(0,2) give a2=-2, b2=0, a3=0, b3=-2, c2=c3=-2 and d=-4, so the center is (1,1)
        // and the radius is √2.
        double a2 = x1 - x2;
        double b2 = y1 - y2;
        double a3 = x1 - x3;
        double b3 = y1 - y3;
        double c2 = (x1 * x1 - x2 * x2 + (y1 * y1 - y2 * y2)) / 2.0;
        double c3 = (x1 * x1 - x3 * x3 + (y1 * y1 - y3 * y3)) / 2.0;
        double d = b2 * a3 - a2 * b3;
        double dx = -(b3 * c2 - b2 * c3) / d;
        double dy = -(-a3 * c2 + a2 * c3) / d;
        // A null result leaves radius and angles from the previous call, and point() then skips
        // the layer update.
        this.center = mapHolder.getMapView().getMap().getProjection().fromProjectedMeters(new PointF((float) dx, (float) dy));
        if (this.center == null) {
            return;
        }
        this.radius = Math.hypot(x1 - dx, y1 - dy);
        double bearStart = computeBearing(this.startPoint, this.center, radius);
        double bearPassed = computeBearing(this.passedPoint, this.center, radius);
        double bearEnd = computeBearing(this.endPoint, this.center, radius);
        // The angles are ordered so that start ≤ end; if the passed point's angle falls outside
        // that span, the pair is swapped so the arc takes the other way round. Example: start 0.5,
        // end 2.0 and passed 3.0 give startAngle 2.0 and endAngle 0.5.
        this.startAngle = Math.min(bearStart, bearEnd);
        this.endAngle = Math.max(bearStart, bearEnd);
        if (bearPassed > endAngle || bearPassed < startAngle) {
            double tmp = this.startAngle;
            this.startAngle = this.endAngle;
            this.endAngle = tmp;
        }
    }

    // Angle in radians of "from" around the center "to".
    private double computeBearing(LatLng from, LatLng to, double radius) {
        PointF fromPoint = mapHolder.getMapView().getMap().getProjection().toProjectedMetersForLatLng(from);
        PointF toPoint = mapHolder.getMapView().getMap().getProjection().toProjectedMetersForLatLng(to);
        double fromX = fromPoint.x;
        double toX = toPoint.x;
        double fromY = fromPoint.y;
        double toY = toPoint.y;
        double resX = fromX - toX;
        // The two constants cancel, so resY is toY − fromY, the opposite sign convention to resX.
        double resY = 20037508.342789244 - fromY - (20037508.342789244 - toY);

        // Works in degrees and converts back to radians at the end. With r=5, resX=3 and resY=4
        // give asin(0.8)≈53.13°, about 0.927 rad, while resX=-3 and resY=4 take the other branch:
        // asin(0.6)+90≈126.87°. A zero difference also falls through, e.g. resX=0 and resY=5 give
        // 90°.
        if (resX > 0 && resY > 0 || resX < 0 && resY < 0) { // 一三象限
            return ((Math.asin(Math.abs(resY) / radius) * 180) / Math.PI + (resY > 0 ? 0 : 180)) / 180 * Math.PI;
        }
        return ((Math.asin(Math.abs(resX) / radius) * 180) / Math.PI + (resY > 0 ? 90 : 270)) / 180 * Math.PI;
    }
}
