/*
 * Converts LatLng lists and points into the render library's GeoJSON features, writing every
 * position as longitude then latitude. It also derives bounds, corner points and circle outlines
 * through one shared spherical Mercator projection. The methods are static and independent of each
 * other. Several conversions return null for input too short to form their geometry.
 */
package com.meituan.mtmap.mtsdk.core.annotations;

import android.annotation.SuppressLint;

import com.google.gson.JsonObject;
import com.meituan.mtmap.mtsdk.api.SphericalMercatorProjection;
import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.api.model.LatLngBounds;
import com.meituan.mtmap.rendersdk.common.models.Position;
import com.meituan.mtmap.rendersdk.geojson.Feature;
import com.meituan.mtmap.rendersdk.geojson.FeatureCollection;
import com.meituan.mtmap.rendersdk.geojson.LineString;
import com.meituan.mtmap.rendersdk.geojson.Point;
import com.meituan.mtmap.rendersdk.geojson.Polygon;

import java.util.ArrayList;
import java.util.List;

final class GeometryUtils {
    static final List<Float> unitScales;

    static {
        unitScales = new ArrayList<>();
        unitScales.add(1f);
        unitScales.add(1f);
    }


    /**
     * Shared by boundsToCorners and circleLatLngs, so their projected coordinates are in the same
     * space.
     */
    static final SphericalMercatorProjection mercatorProjection = new SphericalMercatorProjection(6378000);

    static FeatureCollection toLineCollection(List<LatLng> latLngs) {
        // Produces a single unsegmented line, or null for fewer than two points.
        return toSegmentedLines(latLngs, null, null);
    }


    @SuppressLint("DefaultLocale")
    static FeatureCollection toSegmentedLines(List<LatLng> latLngs, List<List<LatLng>> segments, String featureId) {
        final int size = latLngs.size();
        if (size < 2) {
            return null;
        }
        List<Position> positions = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            final LatLng latLng = latLngs.get(i);
            positions.add(Position.fromCoordinates(latLng.longitude, latLng.latitude));
        }
        if (segments == null) {
            return FeatureCollection.fromFeatures(new Feature[]{Feature.fromGeometry(LineString.fromCoordinates(positions))});
        } else {
            List<Feature> features = new ArrayList<>();
            int currPos = 0;
            for (int i = 0; i < segments.size(); i++) {
                List<LatLng> segment = segments.get(i);
                JsonObject object = new JsonObject();

                // The midpoint of the segment's equal slice of [0, 1], e.g. four segments get
                // 0.125, 0.375, 0.625 and 0.875.
                double segmentColor = (i + 0.5) / segments.size();

                object.addProperty("segment-color", segmentColor);

                List subList;
                // A segment that runs past the end of the line is cut to the positions that
                // remain.
                if (positions.size() >= currPos + segment.size()) {
                    subList = positions.subList(currPos, currPos + segment.size());
                } else {
                    subList = positions.subList(currPos, positions.size());
                }
                LineString lineString = LineString.fromCoordinates(subList);

                // Every segment feature carries the same featureId.
                Feature feature = Feature.fromGeometry(lineString, object, featureId);
                features.add(feature);
                currPos += (segment.size() - 1);
            }

            return FeatureCollection.fromFeatures(features);
        }

    }


    /**
     * Needs at least three points. The ring gets size + 1 slots and repeats the first point at the
     * end, e.g. three points become four coordinates.
     */
    static Feature toPolygonFeature(List<LatLng> latLngs) {
        int size = latLngs.size();
        if (size >= 3) {
            double[][][] coordinates = new double[1][size + 1][2];

            for (int i = 0; i < size; i++) {
                LatLng latLng = latLngs.get(i);
                coordinates[0][i][0] = latLng.longitude;
                coordinates[0][i][1] = latLng.latitude;
            }

            LatLng latLng = latLngs.get(0);
            coordinates[0][size][0] = latLng.longitude;
            coordinates[0][size][1] = latLng.latitude;
            return Feature.fromGeometry(Polygon.fromCoordinates(coordinates));
        } else {
            return null;
        }
    }

    static FeatureCollection toFeatureCollection(List<Feature> features) {
        // Null or empty input yields null rather than an empty collection.
        if (features == null || features.size() == 0) {
            return null;
        }
        return FeatureCollection.fromFeatures(features);
    }

    static Feature toPointFeature(LatLng latLng) {
        if (latLng != null) {
            return Feature.fromGeometry(Point.fromCoordinates(
                    Position.fromCoordinates(latLng.longitude, latLng.latitude)));
        } else {
            return null;
        }

    }


    /**
     * Converts the points to positions and closes the ring by repeating the first point.
     *
     * @param latLng LatLng
     * @return Position
     */
    static List<Position> toPositions(List<LatLng> latLng) {
        List<Position> res = new ArrayList<>(32);
        // Null or empty input returns an empty list, not a one-point ring.
        if (latLng != null && latLng.size() != 0) {
            for (LatLng ll : latLng) {
                res.add(Position.fromCoordinates(ll.longitude, ll.latitude));
            }
            res.add(Position.fromCoordinates(latLng.get(0).longitude,
                    latLng.get(0).latitude));
        }
        return res;
    }


    /**
     * Corners come in the order north-west, north-east, south-east, south-west, each projected to
     * a point.
     */
    static com.meituan.mtmap.mtsdk.api.Point[] boundsToCorners(LatLngBounds latLngBounds) {
        SphericalMercatorProjection projection = mercatorProjection;
        return new com.meituan.mtmap.mtsdk.api.Point[]{
                projection.toPoint(new LatLng(latLngBounds.northeast.latitude, latLngBounds.southwest.longitude)),
                projection.toPoint(new LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude)),
                projection.toPoint(new LatLng(latLngBounds.southwest.latitude, latLngBounds.northeast.longitude)),
                projection.toPoint(new LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude))
        };
    }

    /**
     * Bounds of the given size in meters centered on a point.
     *
     * @param center      center point
     * @param widthMeters width in meters
     * @param hightMeters height in meters
     * @return LatLngBounds
     */
    static LatLngBounds boundsAround(LatLng center, float widthMeters, float hightMeters) {
        // Converts the half sizes from metres to degrees using the radius below, scaling longitude
        // by 1 / cos(latitude). E.g. 2000 m wide at latitude 60: 1000 / (6367000 x 0.5) is about
        // 0.000314 rad, or about 0.018 degrees on either side of the centre.
        double halfWidth = widthMeters / 2.0f;
        double halfHeight = hightMeters / 2.0f;

        final double radius = 6367000.0f;

        double deltaLong = halfWidth / (radius * Math.cos(toRadians(center.latitude))) * 180 / Math.PI;
        deltaLong = center.longitude - deltaLong;
        double deltaLongMax = halfWidth / (radius * Math.cos(toRadians(center.latitude))) * 180 / Math.PI;
        deltaLongMax = center.longitude + deltaLongMax;

        // Latitude needs no cosine term: a 1000 m half-height is 1000 / 6367000 rad, about 0.009
        // degrees.
        double deltaLati = halfHeight / radius * 180 / Math.PI;
        deltaLati = center.latitude - deltaLati;
        double deltaLatiMax = halfHeight / radius * 180 / Math.PI;
        deltaLatiMax = center.latitude + deltaLatiMax;
        return new LatLngBounds(new LatLng(deltaLati, deltaLong),
                new LatLng(deltaLatiMax, deltaLongMax));
    }

    /**
     * Points on a circle around the center in projected coordinates, one every 360 / nums degrees.
     */
    static List<LatLng> circleLatLngs(LatLng center, double radiusMeter, int nums) {
        // Offsets are applied in projected space: radiusMeter is added to the centre's projected x
        // and y before each point is converted back.
        com.meituan.mtmap.mtsdk.api.Point pixel = mercatorProjection.toPoint(center);
        List<com.meituan.mtmap.mtsdk.api.Point> pixels = new ArrayList<>();
        // Steps by the integer 360 / nums degrees starting at 0. So nums 36 gives 36 points 10
        // degrees apart, while nums 7 gives a step of 51 and eight points, up to 357 degrees.
        for (int i = 0; i < 360; i += 360 / nums) {
            com.meituan.mtmap.mtsdk.api.Point p = new com.meituan.mtmap.mtsdk.api.Point(pixel.x + radiusMeter * Math.cos(i * Math.PI / 180),
                    pixel.y + radiusMeter * Math.sin(i * Math.PI / 180));
            pixels.add(p);
        }

        List<LatLng> res = new ArrayList<>();
        for (com.meituan.mtmap.mtsdk.api.Point p : pixels) {
            LatLng latLng = mercatorProjection.toLatLng(p);
            res.add(latLng);
        }
        return res;
    }


    private static double toRadians(double angle) {
        return Math.PI * angle / 180.0;
    }
}
