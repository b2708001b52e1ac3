/*
 * Polygon annotation base that keeps an outer ring and a list of holes as LatLng lists, along with
 * stroke, fill, dash and width state mirrored onto one polygon layer. Ring changes go through
 * updateGeometry, which rebuilds a single Polygon feature (outer ring first, then holes in
 * insertion order) and pushes it to the GeoJSON source. Style setters write the layer property
 * first and then the field. Every mutator returns early once the annotation is removed. contains
 * runs a hit test on the stored rings, and remove moves to the main thread when called from
 * another thread.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.SourceLayerManager;
import com.meituan.mtmap.mtsdk.core.exception.MTMapException;
import com.meituan.mtmap.mtsdk.core.interfaces.IPolygonLayer;
import com.meituan.mtmap.mtsdk.core.utils.CustomLinkedBlockingQueue;
import com.meituan.mtmap.mtsdk.core.utils.DensityUtils;
import com.meituan.mtmap.mtsdk.core.utils.LogUtil;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.Polygon;
import com.meituan.mtmap.rendersdk.style.layer.Layer;
import com.meituan.mtmap.rendersdk.style.layer.PropertyConstant;
import com.meituan.mtmap.rendersdk.style.source.GeoJsonOptions;

import java.util.ArrayList;
import java.util.List;

abstract class PolygonLayerBase extends BaseLayer implements IPolygonLayer {

    protected int fillColor;
    protected int strokeColor;
    /**
     * One-element dash array taken from the first entry of GeometryUtils.unitScales; setDottedLine
     * uses it to turn dashing off, and the full list to turn it on.
     */
    protected List<Float> solidDashArray = new ArrayList<>(GeometryUtils.unitScales.subList(0, 1));
    protected boolean dottedLine;
    protected float strokeWidth;

    PolygonLayerBase(AnnotationManager annotationManager) {
        super(annotationManager);
    }

    /**
     * Outer ring; setPoints refills this same list, so the caller's list is never stored.
     */
    protected List<LatLng> points = new ArrayList<>();
    protected List<List<LatLng>> holes = new ArrayList<>();

    @Override
    protected void createLayers() {
        SourceLayerManager sourceLayerManager = mapHolder.getSourceLayerManager();
        source = sourceLayerManager.addGeoJsonSource((String) null, (GeoJsonOptions) null);
        if (source == null)
            throw new MTMapException("Map 图层创建失败");
        layer = sourceLayerManager.addLayer(null, source, Layer.LayerType.Polygon);
        if (layer == null)
            throw new MTMapException("Map 图层创建失败");
    }

    @Override
    public List<LatLng> getPoints() {
        // Returns a copy so callers cannot change the stored ring.
        List<LatLng> results = new ArrayList<>();
        if (null != points) {
            results.addAll(points);
        }
        return results;
    }

    @Override
    public void setPoints(List<LatLng> points) {
        if (isRemoved()) return;
        // Null input or fewer than three vertices is logged and ignored, keeping the previous ring
        // and geometry.
        if (null == points || points.size() < 3) {
            LogUtil.warning("points == null or points.size < 3");
            return;
        }
        this.points.clear();
        this.points.addAll(points);
        updateGeometry();
    }

    @Override
    public boolean isDottedLine() {
        return dottedLine;
    }

    @Override
    public void setDottedLine(boolean dottedLine) {
        if (isRemoved()) return;
        if (dottedLine) {
            layer.setProperty("line", "dasharray", GeometryUtils.unitScales);
        } else {
            layer.setProperty("line", "dasharray", solidDashArray);
        }
        this.dottedLine = dottedLine;
    }

    @Override
    public float getStrokeWidth() {
        return strokeWidth;
    }

    @Override
    public void setStrokeWidth(float strokeWidth) {
        if (isRemoved()) return;
        // The layer receives the value converted by DensityUtils.pxToDp, while the field and
        // getter keep the unconverted argument.
        layer.setProperty("line", "width", DensityUtils.pxToDp(strokeWidth));
        this.strokeWidth = strokeWidth;
    }

    @Override
    public int getStrokeColor() {
        return strokeColor;
    }

    @Override
    public void setStrokeColor(int strokeColor) {
        if (isRemoved()) return;
        // Color ints become RGBA strings for the layer; the getter returns the int as it was
        // given.
        layer.setProperty("line", "color", PropertyConstant.colorToRgbaString(strokeColor));
        this.strokeColor = strokeColor;
    }

    @Override
    public int getFillColor() {
        return fillColor;
    }

    @Override
    public void setFillColor(int fillColor) {
        if (isRemoved()) return;
        layer.setProperty("fill", "color", PropertyConstant.colorToRgbaString(fillColor));
        this.fillColor = fillColor;
    }

    @Override
    public void addHole(List<LatLng> hole) {
        if (null == hole || hole.size() < 3 || isRemoved()) {
            return;
        }
        // Copies the hole so later edits to the caller's list do not change the stored geometry.
        ArrayList<LatLng> coordinates = new ArrayList<>(hole.size());
        coordinates.addAll(hole);
        holes.add(coordinates);
        updateGeometry();
    }

    @Override
    public void addHoles(List<List<LatLng>> holes) {
        if (holes == null || holes.size() == 0 || isRemoved()) return;
        for (List<LatLng> hole : holes) {
            // Invalid holes are skipped one by one, and the geometry is rebuilt once after the
            // loop.
            if (null == hole || hole.size() < 3) continue;
            ArrayList<LatLng> coordinates = new ArrayList<>(hole.size());
            coordinates.addAll(hole);
            this.holes.add(coordinates);
        }
        updateGeometry();
    }

    @Override
    public List<List<LatLng>> getHoles() {
        List<List<LatLng>> results = new ArrayList<>();
        for (List<LatLng> hole : holes) {
            ArrayList<LatLng> copy = new ArrayList<>();
            copy.addAll(hole);
            results.add(copy);
        }
        return results;
    }

    @Override
    public void setHoles(List<List<LatLng>> holes) {
        if (isRemoved()) return;
        this.holes.clear();
        addHoles(holes);
    }

    @Override
    public boolean contains(@NonNull LatLng latLng) {
        // A point inside or on the edge of any hole counts as outside the polygon; otherwise the
        // outer ring decides, with its boundary counted as inside.
        for (List<LatLng> hole : holes) {
            boolean inRing = isInRing(latLng, hole);
            if (inRing) return false;
        }
        return isInRing(latLng, points);
    }


    /**
     * Ray-casting test that counts crossings of a ray from p toward larger longitude with each
     * edge p1-p2. i % N wraps from the last vertex back to the first. Returns true at once if p is
     * a vertex or lies on an edge. Expects a non-empty ring. Example with (lat,lng) square
     * (0,0),(0,2),(2,2),(2,0) and p=(1,1): only edge (0,2)-(2,2) lies to the right, giving one
     * crossing, odd, so inside. For p=(1,3) no edge is right of p, so the count is 0 and p is
     * outside.
     */
    private boolean isInRing(LatLng latLng, List<LatLng> points) {// 需要判断的点
        int N = points.size();
        boolean boundOrVertex = true; //如果点位于多边形的顶点或边上，也算做点在多边形内，直接返回true
        int intersectCount = 0;//cross points count of x
        double precision = 2e-10; //浮点类型计算时候与0比较时候的容差
        LatLng p1, p2;//neighbour bound vertices
        LatLng p = latLng;

        p1 = points.get(0);//left vertex
        for (int i = 1; i <= N; ++i) {//check all rays
            if (p.equals(p1)) {
                return boundOrVertex;//p is an vertex
            }

            p2 = points.get(i % N);//right vertex
            // An edge whose latitude span excludes p cannot meet the ray.
            if (p.latitude < Math.min(p1.latitude, p2.latitude) || p.latitude > Math.max(p1.latitude, p2.latitude)) {//ray is outside of our interests
                p1 = p2;
                continue;//next ray left point
            }

            if (p.latitude > Math.min(p1.latitude, p2.latitude) && p.latitude < Math.max(p1.latitude, p2.latitude)) {//ray is crossing over by the algorithm (common part of)
                if (p.longitude <= Math.max(p1.longitude, p2.longitude)) {//x is before of ray
                    if (p1.latitude == p2.latitude && p.longitude >= Math.min(p1.longitude, p2.longitude)) {//overlies on a horizontal ray
                        return boundOrVertex;
                    }

                    if (p1.longitude == p2.longitude) {//ray is vertical
                        if (p1.longitude == p.longitude) {//overlies on a vertical ray
                            return boundOrVertex;
                        } else {//before ray
                            ++intersectCount;
                        }
                    } else {//cross point on the left side
                        // Longitude where the edge crosses p's latitude, found by linear
                        // interpolation; within the tolerance, p is taken as lying on the edge.
                        double xinters = (p.latitude - p1.latitude) * (p2.longitude - p1.longitude) / (p2.latitude - p1.latitude) + p1.longitude;//cross point of longitude
                        if (Math.abs(p.longitude - xinters) < precision) {//overlies on a ray
                            return boundOrVertex;
                        }

                        if (p.longitude < xinters) {//before ray
                            ++intersectCount;
                        }
                    }
                }
            } else {//special case when ray is crossing through the vertex
                if (p.latitude == p2.latitude && p.longitude <= p2.longitude) {//p crossing over p2
                    LatLng p3 = points.get((i + 1) % N); //next vertex
                    if (p.latitude >= Math.min(p1.latitude, p3.latitude) && p.latitude <= Math.max(p1.latitude, p3.latitude)) {//p.latitude lies between p1.latitude & p3.latitude
                        ++intersectCount;
                    } else {
                        intersectCount += 2;
                    }
                }
            }
            p1 = p2;//next ray left point
        }

        // An odd crossing count means p is inside.
        return intersectCount % 2 != 0;
    }

    protected void updateGeometry() {
        // The outer ring must come first in the coordinate list; holes follow as inner rings.
        List<List<Position>> coordinates = new ArrayList<>(8);
        coordinates.add(GeometryUtils.toPositions(points));
        for (List<LatLng> hole : holes) {
            coordinates.add(GeometryUtils.toPositions(hole));
        }

        Feature feature = Feature.fromGeometry(Polygon.fromCoordinates(coordinates));
        // The feature is pushed only while the annotation is still on the map.
        if (feature != null && !isRemoved()) {
            mapHolder.getSourceLayerManager().setFeature(source, feature);
        }
    }

    @Override
    public void remove() {
        // Off the main thread, removal is posted to the main thread with a one-slot queue that
        // gets an entry once it finishes; on the main thread it runs directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            final CustomLinkedBlockingQueue<String> queue = new CustomLinkedBlockingQueue<>(1);
            mapHolder.getThreadHandler().postToMainThread(queue, new Task() {
                @Override
                public void run() {
                    removeFromMap();
                    queue.put("");
                }
            });
        } else {
            removeFromMap();
        }
    }

    /**
     * Needed because super inside the anonymous Task would refer to Task's superclass; this helper
     * reaches BaseLayer.remove from there.
     */
    private void removeFromMap() {
        super.remove();
    }

}
