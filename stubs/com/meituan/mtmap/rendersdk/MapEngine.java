/*
 * Stand-in for the native vector-tile renderer behind NativeMap (a .so reached over JNI, which
 * can't run here). Under Robolectric the shadows beside this file route NativeMap's, Layer's and
 * the sources' native methods to it. It keeps what the SDK reads back: the view size, the camera
 * (applied at once, with the change events by NativeMap.MapChangeEvent ordinal), Web-Mercator
 * projection on a 512-dp world, the sources, layers and images, hit tests of rendered point and
 * line features, styles and tiles fetched through the SDK's HTTP client, and a blank screenshot.
 * It draws nothing.
 */
package com.meituan.mtmap.rendersdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.geojson.Geometry;
import com.meituan.mtmap.rendersdk.style.layer.Layer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

final class MapEngine {
    static final double WORLD_SIZE = 512;
    private static final double EARTH_RADIUS = 6378137;
    private static final double MAX_LATITUDE = 85.05112878;
    private static final int BACKGROUND = Color.parseColor("#faf9f8");
    private static final float POINT_RADIUS_DP = 8;
    private static final AtomicLong NEXT_POINTER = new AtomicLong(1);
    private static final Map<Long, Object> PEERS = new HashMap<>();

    private final NativeMap map;
    private final long pointer;
    private boolean destroyed;
    private int width;
    private int height;
    private boolean resized;
    private double latitude = MapConstant.BEIJING_LATLNG.latitude;
    private double longitude = MapConstant.BEIJING_LATLNG.longitude;
    private double zoom = 10;
    private double pitch;
    private double bearing;
    private double minZoom = 0;
    private double maxZoom = 22;
    private double maxPitch = MapConstant.MAXIMUM_TILT;
    private final Map<String, ShadowSource> sources = new LinkedHashMap<>();
    private final List<ShadowLayer> layers = new ArrayList<>();
    private final Map<String, int[]> images = new HashMap<>();
    private final Map<Integer, String> trafficColors = new HashMap<>();
    private final List<Feature> baseFeatures = new ArrayList<>();
    private String styleName;

    MapEngine(NativeMap map) {
        this.map = map;
        this.pointer = register(this);
    }

    static synchronized long register(Object peer) {
        long next = NEXT_POINTER.getAndIncrement();
        PEERS.put(next, peer);
        return next;
    }

    static synchronized Object peer(long pointer) {
        return PEERS.get(pointer);
    }

    long getPointer() {
        return pointer;
    }

    // ---- view and events

    synchronized void resize(int width, int height) {
        this.width = width;
        this.height = height;
        if (!resized) {
            resized = true;
            notifyChange(NativeMap.MapChangeEvent.STYLE_LOADED);
            notifyChange(NativeMap.MapChangeEvent.RENDER_MAP_END);
        }
    }

    void destroy() {
        destroyed = true;
    }

    private void notifyChange(NativeMap.MapChangeEvent event) {
        if (!destroyed) {
            map.onMapChange(event.ordinal());
        }
    }

    /**
     * The events of a camera change: will change, changing (only when it is animated), changed, and
     * a frame drawn; then a render is asked for.
     */
    private void cameraChanged(long duration) {
        notifyChange(NativeMap.MapChangeEvent.CAMERA_WILL_CHANGE);
        if (duration > 0) {
            notifyChange(NativeMap.MapChangeEvent.CAMERA_CHANGING);
        }
        notifyChange(NativeMap.MapChangeEvent.CAMERA_CHANGED);
        notifyChange(NativeMap.MapChangeEvent.RENDER_MAP_END);
        if (!destroyed) {
            map.onInvalidate();
        }
    }

    // ---- projection (dp on screen, a 512-dp world at zoom 0)

    private double scale(double z) {
        return WORLD_SIZE * Math.pow(2, z);
    }

    private static double clampLatitude(double lat) {
        return Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
    }

    private double[] world(double lat, double lng, double z) {
        double s = scale(z);
        double sin = Math.sin(Math.toRadians(clampLatitude(lat)));
        double x = (lng + 180) / 360 * s;
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * s;
        return new double[]{x, y};
    }

    private LatLng unworld(double x, double y, double z) {
        double s = scale(z);
        double lng = x / s * 360 - 180;
        lng = ((lng + 180) % 360 + 360) % 360 - 180;
        double n = Math.PI - 2 * Math.PI * y / s;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new LatLng(clampLatitude(lat), lng);
    }

    /**
     * Screen offset from the view centre to world offset, turning by the bearing.
     */
    private double[] screenToWorldOffset(double dx, double dy) {
        double r = Math.toRadians(bearing);
        return new double[]{dx * Math.cos(r) - dy * Math.sin(r), dx * Math.sin(r) + dy * Math.cos(r)};
    }

    private double[] worldToScreenOffset(double dx, double dy) {
        double r = Math.toRadians(bearing);
        return new double[]{dx * Math.cos(r) + dy * Math.sin(r), -dx * Math.sin(r) + dy * Math.cos(r)};
    }

    synchronized PointF toScreen(LatLng latLng) {
        double[] c = world(latitude, longitude, zoom);
        double[] p = world(latLng.latitude, latLng.longitude, zoom);
        double[] o = worldToScreenOffset(p[0] - c[0], p[1] - c[1]);
        return new PointF((float) (width / 2.0 + o[0]), (float) (height / 2.0 + o[1]));
    }

    synchronized LatLng fromScreen(double x, double y) {
        double[] c = world(latitude, longitude, zoom);
        double[] o = screenToWorldOffset(x - width / 2.0, y - height / 2.0);
        return unworld(c[0] + o[0], c[1] + o[1], zoom);
    }

    /**
     * Moves the camera so that the coordinate lies under the screen point.
     */
    private void placeAt(LatLng latLng, double x, double y) {
        double[] p = world(latLng.latitude, latLng.longitude, zoom);
        double[] o = screenToWorldOffset(x - width / 2.0, y - height / 2.0);
        LatLng center = unworld(p[0] - o[0], p[1] - o[1], zoom);
        latitude = center.latitude;
        longitude = center.longitude;
    }

    double metersPerPixel(double lat, double z) {
        return Math.cos(Math.toRadians(lat)) * 2 * Math.PI * EARTH_RADIUS / scale(z);
    }

    double projectedMetersPerPixel(double z) {
        return 2 * Math.PI * EARTH_RADIUS / scale(z);
    }

    static ProjectedMeters projectedMeters(double lat, double lng) {
        double northing = EARTH_RADIUS * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clampLatitude(lat)) / 2));
        return new ProjectedMeters(northing, EARTH_RADIUS * Math.toRadians(lng));
    }

    static LatLng fromProjectedMeters(ProjectedMeters meters) {
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(meters.getNorthing() / EARTH_RADIUS)) - Math.PI / 2);
        double lng = Math.toDegrees(meters.getEasting() / EARTH_RADIUS);
        return new LatLng(clampLatitude(lat), Math.max(-180, Math.min(180, lng)));
    }

    // ---- camera

    synchronized CameraPosition getCamera() {
        return new CameraPosition(new LatLng(latitude, longitude), zoom, pitch, bearing);
    }

    synchronized LatLng getCenter() {
        return new LatLng(latitude, longitude);
    }

    synchronized double getZoom() {
        return zoom;
    }

    synchronized double getPitch() {
        return pitch;
    }

    synchronized double getBearing() {
        return bearing;
    }

    private void apply(LatLng target, double z, double p, double b) {
        if (target != null) {
            latitude = clampLatitude(target.latitude);
            longitude = target.longitude;
        }
        zoom = Math.max(minZoom, Math.min(maxZoom, z));
        pitch = Math.max(MapConstant.MINIMUM_TILT, Math.min(maxPitch, p));
        bearing = ((b % 360) + 360) % 360;
    }

    void setCamera(CameraPosition camera) {
        synchronized (this) {
            apply(camera.target, camera.zoom, camera.tilt, camera.bearing);
        }
        cameraChanged(0);
    }

    void moveTo(LatLng latLng) {
        synchronized (this) {
            apply(latLng, zoom, pitch, bearing);
        }
        cameraChanged(0);
    }

    void moveBy(double dx, double dy, long duration) {
        synchronized (this) {
            double[] c = world(latitude, longitude, zoom);
            double[] o = screenToWorldOffset(dx, dy);
            apply(unworld(c[0] - o[0], c[1] - o[1], zoom), zoom, pitch, bearing);
        }
        cameraChanged(duration);
    }

    void setLatLng(LatLng latLng, PointF focus, long duration) {
        synchronized (this) {
            if (focus == null) {
                apply(latLng, zoom, pitch, bearing);
            } else {
                placeAt(latLng, focus.x, focus.y);
            }
        }
        cameraChanged(duration);
    }

    LatLng getLatLng(PointF focus) {
        return focus == null ? getCenter() : fromScreen(focus.x, focus.y);
    }

    void setZoom(double z, long duration, PointF anchor) {
        synchronized (this) {
            LatLng fixed = anchor == null ? null : fromScreen(anchor.x, anchor.y);
            apply(null, z, pitch, bearing);
            if (fixed != null) {
                placeAt(fixed, anchor.x, anchor.y);
            }
        }
        cameraChanged(duration);
    }

    void setBearing(double b, PointF focus) {
        synchronized (this) {
            LatLng fixed = focus == null ? null : fromScreen(focus.x, focus.y);
            apply(null, zoom, pitch, b);
            if (fixed != null) {
                placeAt(fixed, focus.x, focus.y);
            }
        }
        cameraChanged(0);
    }

    void setPitch(double p) {
        synchronized (this) {
            apply(null, zoom, p, bearing);
        }
        cameraChanged(0);
    }

    /**
     * Sets the camera with the target at the centre of the view less the padding.
     */
    void animate(LatLng target, double z, double p, double b, int left, int top, int right, int bottom, long duration) {
        synchronized (this) {
            apply(target, z, p, b);
            if (target != null && (left != 0 || top != 0 || right != 0 || bottom != 0)) {
                placeAt(target, left + (width - left - right) / 2.0, top + (height - top - bottom) / 2.0);
            }
        }
        cameraChanged(duration);
    }

    synchronized void setZoomRange(Double min, Double max) {
        if (min != null) {
            minZoom = min;
        }
        if (max != null) {
            maxZoom = max;
        }
    }

    synchronized void setMaxPitch(double p) {
        maxPitch = p;
    }

    /**
     * The camera showing the bounds inside the view less the padding, north up and untilted.
     */
    synchronized CameraPosition cameraForBounds(LatLngBounds bounds, int left, int top, int right, int bottom,
                                                boolean excessZoom) {
        double[] sw = world(bounds.southwest.latitude, bounds.southwest.longitude, 0);
        double[] ne = world(bounds.northeast.latitude, bounds.northeast.longitude, 0);
        double boundsWidth = Math.max(Math.abs(ne[0] - sw[0]), 1e-9);
        double boundsHeight = Math.max(Math.abs(sw[1] - ne[1]), 1e-9);
        double availableWidth = Math.max(1, width - left - right);
        double availableHeight = Math.max(1, height - top - bottom);
        double z = Math.log(Math.min(availableWidth / boundsWidth, availableHeight / boundsHeight)) / Math.log(2);
        z = excessZoom ? Math.max(minZoom, z) : Math.max(minZoom, Math.min(maxZoom, z));
        double s = Math.pow(2, z);
        double cx = (sw[0] + ne[0]) / 2 * s - (left - right) / 2.0;
        double cy = (sw[1] + ne[1]) / 2 * s - (top - bottom) / 2.0;
        return new CameraPosition(unworld(cx, cy, z), z, 0, 0);
    }

    /**
     * The bounds the view shows with the given camera.
     */
    synchronized LatLngBounds boundsForCamera(CameraPosition camera) {
        double saveLat = latitude, saveLng = longitude, saveZoom = zoom, saveBearing = bearing;
        latitude = camera.target.latitude;
        longitude = camera.target.longitude;
        zoom = camera.zoom;
        bearing = camera.bearing;
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        builder.include(fromScreen(0, 0)).include(fromScreen(width, 0))
                .include(fromScreen(width, height)).include(fromScreen(0, height));
        latitude = saveLat;
        longitude = saveLng;
        zoom = saveZoom;
        bearing = saveBearing;
        return builder.build();
    }

    /**
     * A ring around the line, the given width (dp at the current zoom) wide.
     */
    synchronized LatLng[] lineToPolygon(LatLng[] line, float size) {
        if (line.length < 2) {
            return new LatLng[0];
        }
        double half = size / 2.0;
        List<LatLng> left = new ArrayList<>();
        List<LatLng> right = new ArrayList<>();
        for (int i = 0; i < line.length; i++) {
            double[] p = world(line[i].latitude, line[i].longitude, zoom);
            double[] a = world(line[Math.max(0, i - 1)].latitude, line[Math.max(0, i - 1)].longitude, zoom);
            double[] b = world(line[Math.min(line.length - 1, i + 1)].latitude,
                    line[Math.min(line.length - 1, i + 1)].longitude, zoom);
            double dx = b[0] - a[0], dy = b[1] - a[1];
            double length = Math.max(Math.hypot(dx, dy), 1e-9);
            double nx = -dy / length * half, ny = dx / length * half;
            left.add(unworld(p[0] + nx, p[1] + ny, zoom));
            right.add(0, unworld(p[0] - nx, p[1] - ny, zoom));
        }
        left.addAll(right);
        return left.toArray(new LatLng[0]);
    }

    Bitmap screenshot(int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(BACKGROUND);
        return bitmap;
    }

    // ---- style store

    synchronized void addSource(ShadowSource source) {
        sources.put(source.id, source);
    }

    synchronized ShadowSource getSource(String id) {
        return sources.get(id);
    }

    synchronized void removeSource(String id) {
        sources.remove(id);
    }

    synchronized void addLayer(ShadowLayer layer) {
        layers.remove(layer);
        layers.add(layer);
    }

    synchronized ShadowLayer getLayer(String id) {
        for (ShadowLayer layer : layers) {
            if (layer.id.equals(id)) {
                return layer;
            }
        }
        return null;
    }

    synchronized void removeLayer(String id) {
        layers.remove(getLayer(id));
    }

    /**
     * The layers in drawing order: by order type, then order, then as added; the last is on top.
     */
    synchronized List<ShadowLayer> drawnLayers() {
        List<ShadowLayer> sorted = new ArrayList<>(layers);
        java.util.Collections.sort(sorted, new java.util.Comparator<ShadowLayer>() {
            @Override
            public int compare(ShadowLayer a, ShadowLayer b) {
                if (a.orderType != b.orderType) {
                    return a.orderType < b.orderType ? -1 : 1;
                }
                return Float.compare(a.order, b.order);
            }
        });
        return sorted;
    }

    synchronized void addImage(String name, int w, int h, float pixelRatio) {
        images.put(name, new int[]{w, h, Math.round(pixelRatio * 1000)});
    }

    synchronized void removeImage(String name) {
        images.remove(name);
    }

    synchronized void setTrafficColor(int level, String color) {
        trafficColors.put(level, color);
    }

    synchronized String getTrafficColor(int level) {
        return trafficColors.get(level);
    }

    synchronized String getStyleName() {
        return styleName;
    }

    // ---- hit tests

    private boolean drawnAtZoom(ShadowLayer layer) {
        return layer.visible && zoom >= layer.minZoom && zoom <= layer.maxZoom;
    }

    /**
     * The features drawn under the box, the top layer's first, then the base map's: point layers'
     * icons (or a small dot), circles by their radius, and polygons around the box's centre.
     */
    synchronized Feature[] queryFeatures(float left, float top, float right, float bottom) {
        RectF box = new RectF(left, top, right, bottom);
        List<Feature> hits = new ArrayList<>();
        List<ShadowLayer> drawn = drawnLayers();
        for (int i = drawn.size() - 1; i >= 0; i--) {
            ShadowLayer layer = drawn.get(i);
            ShadowSource source = sources.get(layer.sourceId);
            if (!drawnAtZoom(layer) || !(source instanceof ShadowGeoJsonSource)
                    || ((ShadowGeoJsonSource) source).features == null) {
                continue;
            }
            for (Feature feature : ((ShadowGeoJsonSource) source).features.getFeatures()) {
                if (drawnUnder(layer, feature, box)) {
                    hits.add(rendered(feature, source.id));
                }
            }
        }
        for (Feature feature : baseFeatures) {
            Position position = pointOf(feature);
            if (position != null && RectF.intersects(box, dot(position))) {
                hits.add(feature);
            }
        }
        return hits.toArray(new Feature[0]);
    }

    /**
     * A rendered feature as the renderer hands it out: the feature with the layer of its source
     * it was drawn from ("source-layer").
     */
    private static Feature rendered(Feature feature, String sourceLayer) {
        JsonObject properties = feature.getProperties() == null ? new JsonObject() : feature.getProperties().deepCopy();
        if (!properties.has("source-layer")) {
            properties.addProperty("source-layer", sourceLayer);
        }
        return Feature.fromGeometry(feature.getGeometry(), properties, feature.getId());
    }

    private boolean drawnUnder(ShadowLayer layer, Feature feature, RectF box) {
        Position position = pointOf(feature);
        String radius = layer.resolve("circle", "radius", feature);
        if (position != null && radius != null) {
            PointF p = toScreen(new LatLng(position.getLatitude(), position.getLongitude()));
            double r = Double.parseDouble(radius);
            if ("map".equalsIgnoreCase(layer.resolve("circle", "radius-scale", feature))) {
                r /= metersPerPixel(position.getLatitude(), zoom);
            }
            return Math.hypot(box.centerX() - p.x, box.centerY() - p.y) <= r;
        }
        if (position != null) {
            return layer.type == Layer.LayerType.Point.ordinal() && RectF.intersects(box, pointRect(layer, feature, position));
        }
        Geometry geometry = feature.getGeometry();
        if (geometry != null && "LineString".equals(geometry.getType()) && layer.type == Layer.LayerType.Line.ordinal()) {
            return linesMeet(FeatureCollection.fromFeatures(new Feature[]{feature}), widened(layer, box));
        }
        if (geometry != null && "Polygon".equals(geometry.getType())) {
            List<?> rings = (List<?>) geometry.getCoordinates();
            boolean inside = false;
            for (int i = 0; i < rings.size(); i++) {
                boolean inRing = ringContains((List<?>) rings.get(i), box.centerX(), box.centerY());
                inside = i == 0 ? inRing : inside && !inRing;
            }
            return inside;
        }
        return false;
    }

    private boolean ringContains(List<?> ring, float x, float y) {
        boolean inside = false;
        PointF previous = null;
        for (Object o : ring) {
            Position position = (Position) o;
            PointF p = toScreen(new LatLng(position.getLatitude(), position.getLongitude()));
            if (previous != null && (p.y > y) != (previous.y > y)
                    && x < (previous.x - p.x) * (y - p.y) / (previous.y - p.y) + p.x) {
                inside = !inside;
            }
            previous = p;
        }
        return inside;
    }

    private RectF dot(Position position) {
        PointF p = toScreen(new LatLng(position.getLatitude(), position.getLongitude()));
        return new RectF(p.x - POINT_RADIUS_DP, p.y - POINT_RADIUS_DP, p.x + POINT_RADIUS_DP, p.y + POINT_RADIUS_DP);
    }

    private static Position pointOf(Feature feature) {
        Geometry geometry = feature.getGeometry();
        return geometry != null && geometry.getCoordinates() instanceof Position ? (Position) geometry.getCoordinates() : null;
    }

    /**
     * Where a point feature is drawn: its icon's box placed by the anchor, or a small circle.
     */
    private RectF pointRect(ShadowLayer layer, Feature feature, Position position) {
        PointF p = toScreen(new LatLng(position.getLatitude(), position.getLongitude()));
        int[] image = images.get(layer.resolve("icon", "name", feature));
        if (image == null) {
            return dot(position);
        }
        String size = layer.resolve("icon", "size", feature);
        float factor = size == null ? 1 : Float.parseFloat(size);
        float ratio = image[2] / 1000f;
        float w = image[0] / ratio * factor, h = image[1] / ratio * factor;
        float[] anchor = anchorFractions(layer.resolve("icon", "anchor", feature));
        float l = p.x - anchor[0] * w, t = p.y - anchor[1] * h;
        return new RectF(l, t, l + w, t + h);
    }

    private static float[] anchorFractions(String anchor) {
        String a = anchor == null ? "center" : anchor.toLowerCase(java.util.Locale.US);
        float x = a.endsWith("left") ? 0 : a.endsWith("right") ? 1 : 0.5f;
        float y = a.startsWith("top") ? 0 : a.startsWith("bottom") ? 1 : 0.5f;
        return new float[]{x, y};
    }

    /**
     * The ids of line layers with a line passing within the box (widened by half the line width),
     * each as "line--id", joined by ';'.
     */
    synchronized String queryLayers(float left, float top, float right, float bottom) {
        StringBuilder ids = new StringBuilder();
        for (ShadowLayer layer : drawnLayers()) {
            ShadowSource source = sources.get(layer.sourceId);
            if (layer.type != Layer.LayerType.Line.ordinal() || !drawnAtZoom(layer) || !(source instanceof ShadowGeoJsonSource)) {
                continue;
            }
            FeatureCollection collection = ((ShadowGeoJsonSource) source).features;
            if (collection != null && linesMeet(collection, widened(layer, new RectF(left, top, right, bottom)))) {
                ids.append("line--").append(layer.id).append(';');
            }
        }
        return ids.toString();
    }

    /**
     * The box grown by half the layer's line width (at least 2 dp), where its lines are drawn.
     */
    private static RectF widened(ShadowLayer layer, RectF box) {
        String width = layer.resolve("line", "width", null);
        float half = Math.max(2, width == null ? 2 : Float.parseFloat(width) / 2);
        return new RectF(box.left - half, box.top - half, box.right + half, box.bottom + half);
    }

    private boolean linesMeet(FeatureCollection collection, RectF box) {
        for (Feature feature : collection.getFeatures()) {
            Geometry geometry = feature.getGeometry();
            if (geometry == null || !"LineString".equals(geometry.getType())) {
                continue;
            }
            List<?> positions = (List<?>) geometry.getCoordinates();
            PointF previous = null;
            for (Object o : positions) {
                Position position = (Position) o;
                PointF p = toScreen(new LatLng(position.getLatitude(), position.getLongitude()));
                if (previous != null && segmentMeets(previous, p, box)) {
                    return true;
                }
                previous = p;
            }
        }
        return false;
    }

    private static boolean segmentMeets(PointF a, PointF b, RectF box) {
        int steps = (int) Math.min(1000, Math.max(1, Math.hypot(b.x - a.x, b.y - a.y)));
        for (int i = 0; i <= steps; i++) {
            float t = (float) i / steps;
            if (box.contains(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t)) {
                return true;
            }
        }
        return false;
    }

    // ---- styles and tiles

    /**
     * Applies a style: a name the renderer knows at once, a URL by fetching the style and the
     * tiles of its sources that cover the view.
     */
    void applyStyle(final String style) {
        synchronized (this) {
            styleName = style;
        }
        if (!style.startsWith("http://") && !style.startsWith("https://")) {
            styleReady();
            return;
        }
        new Thread("MapEngine-style") {
            @Override
            public void run() {
                loadStyle(style);
            }
        }.start();
    }

    private void loadStyle(String style) {
        byte[] payload = get(style);
        if (payload == null) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            JSONObject styleSources = json.optJSONObject("sources");
            synchronized (this) {
                baseFeatures.clear();
            }
            if (styleSources != null) {
                java.util.Iterator<String> names = styleSources.keys();
                while (names.hasNext()) {
                    JSONArray tiles = styleSources.getJSONObject(names.next()).optJSONArray("tiles");
                    if (tiles != null && tiles.length() > 0) {
                        loadTiles(tiles.getString(0));
                    }
                }
            }
        } catch (Exception e) {
            LogRecord.record(3, 1, "bad style " + style + ": " + e);
            return;
        }
        styleReady();
    }

    private void styleReady() {
        notifyChange(NativeMap.MapChangeEvent.STYLE_LOADED);
        if (!destroyed) {
            map.onMapSyncGeojsonSource();
        }
        notifyChange(NativeMap.MapChangeEvent.RENDER_MAP_END);
    }

    void reloadBaseSource() {
        String style = getStyleName();
        if (style != null) {
            applyStyle(style);
        }
    }

    /**
     * Loads the tiles at the camera's whole zoom that the view shows, from the URL template ({z},
     * {x}, {y}); each is a GeoJSON feature collection of the base map.
     */
    private void loadTiles(String template) {
        int z;
        double[] topLeft;
        double[] bottomRight;
        synchronized (this) {
            z = (int) Math.max(0, Math.floor(zoom));
            LatLngBounds bounds = boundsForCamera(getCamera());
            topLeft = world(bounds.northeast.latitude, bounds.southwest.longitude, z);
            bottomRight = world(bounds.southwest.latitude, bounds.northeast.longitude, z);
        }
        int tiles = 1 << z;
        int minX = Math.max(0, (int) (topLeft[0] / WORLD_SIZE)), maxX = Math.min(tiles - 1, (int) (bottomRight[0] / WORLD_SIZE));
        int minY = Math.max(0, (int) (topLeft[1] / WORLD_SIZE)), maxY = Math.min(tiles - 1, (int) (bottomRight[1] / WORLD_SIZE));
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                String url = template.replace("{z}", String.valueOf(z)).replace("{x}", String.valueOf(x))
                        .replace("{y}", String.valueOf(y));
                byte[] payload = get(url);
                if (payload != null) {
                    FeatureCollection tile = FeatureCollection.fromJson(new String(payload, StandardCharsets.UTF_8));
                    synchronized (this) {
                        baseFeatures.addAll(tile.getFeatures());
                    }
                }
            }
        }
    }

    /**
     * A GET through the request the SDK registered with HttpCallback: the body of a 200 answer,
     * else null.
     */
    private byte[] get(final String url) {
        HttpCallback.HttpRequest request = HttpCallback.newRequest();
        if (request == null) {
            LogRecord.record(3, 2, "no HTTP client for " + url);
            return null;
        }
        final java.util.concurrent.CountDownLatch done = new java.util.concurrent.CountDownLatch(1);
        final byte[][] body = new byte[1][];
        request.setHttpResponse(new HttpCallback.HttpResponse() {
            @Override
            public void onResponse(int code, Map<String, Object> headers, byte[] payload) {
                if (code == 200) {
                    body[0] = payload;
                } else {
                    LogRecord.record(3, 2, "HTTP " + code + " for " + url);
                }
                done.countDown();
            }

            @Override
            public void onFailure(Exception e) {
                LogRecord.record(3, 2, "request failed " + url + ": " + e);
                done.countDown();
            }
        });
        request.get(Uri.parse(url), new HashMap<String, Object>(), new HashMap<String, Object>());
        try {
            done.await(10, java.util.concurrent.TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return body[0];
    }

    static String propertyOf(Feature feature, String key) {
        if (feature == null) {
            return null;
        }
        JsonObject properties = feature.getProperties();
        JsonElement element = properties == null ? null : properties.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
