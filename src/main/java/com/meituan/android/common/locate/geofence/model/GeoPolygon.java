/*
 * Defines a polygon fence of at most twenty vertices and rejects self-crossing outlines at
 * construction. isValid checks every pair of non-adjacent edges with a bounding-box test followed
 * by a cross-product test. isInFence counts how many edges a rightward ray from the point crosses.
 * Unless excludeEdge is set, it also accepts a point whose clamped accuracy radius reaches any
 * edge. getSampleGeoPoint turns that radius from metres into a latitude offset, and
 * getDistanceFromPoint2Segment measures edge distance by clamped projection.
 */
package com.meituan.android.common.locate.geofence.model;

import java.util.List;

public class GeoPolygon extends GeoShape {
    private static final int VERTEX_COUNT_MAX_LIMIT = 20;
    /**
     * Kept as the list passed in and read in order; the last vertex joins back to the first to
     * close the outline.
     */
    private List<GeoPoint> mPoints;

    public GeoPolygon(List<GeoPoint> points) throws IllegalArgumentException {
        // Size is checked before the crossing test, so a 21-vertex list throws "too much vertex"
        // whatever its shape.
        if (points.size() > VERTEX_COUNT_MAX_LIMIT) {
            throw new IllegalArgumentException("too much vertex");
        }

        this.mPoints = points;
        if (!isValid()) {
            throw new IllegalArgumentException("line segment is cross");
        }
    }

    @Override
    public final boolean isValid() {
        // isPolygonLineCross returns true when no edges cross, so a valid polygon is one whose
        // outline does not cross itself.
        return isPolygonLineCross();
    }

    /**
     * @return 多边形是否有交叉线段，无交叉线段返回true，有交叉线段返回false.
     */
    private final boolean isPolygonLineCross() {
        // Edge i runs from vertex i to vertex i+1. j starts at i+2 to skip the neighbouring edge,
        // and the break keeps j below len. With 4 vertices, edge 0 is checked against edge 2 and
        // edge 1 against edge 3 (from 3 back to 0); edge 0 is never paired with the closing edge
        // it touches.
        int len = mPoints.size();
        for (int i = 0; i < len - 1; ++i) {
            GeoPoint p1 = mPoints.get(i);
            GeoPoint q1 = mPoints.get(i + 1);
            for (int j = i + 2; j <= i - 2 + len; ++j) {
                if (j >= len) {
                    break;
                }
                GeoPoint p2 = mPoints.get(j % len);
                GeoPoint q2 = mPoints.get((j + 1) % len);
                if (isLineSegmentCross(p1, q1, p2, q2)) {
                    return false;
                }
            }
        }
        return true;
    }

    public List<GeoPoint> getRawPointList() {
        return this.mPoints;
    }

    @Override
    public final boolean isInFence(GeoPoint p, boolean excludeEdge) {
        /**
         * Judge the point is in fence or not on arbitrary polygon.
         * Using cross-point calculation method.
         */
        GeoPoint p1, p2;
        // Walks every edge, including the closing one, because i reaches length and i % length
        // wraps to vertex 0.
        p1 = mPoints.get(0);
        final int length = mPoints.size();
        int cross = 0;
        for (int i = 1; i <= length; ++i) {
            p2 = mPoints.get(i % length);
            // Skips edges the rightward ray cannot hit: those whose lower end is at or above the
            // point, whose upper end is below it, or whose ends both lie to its left.
            if (p.getLatitude() <= min(p1.getY(), p2.getY()) ||
                    p.getY() > max(p1.getY(), p2.getY()) || p.getX() > max(p1.getX(), p2.getX())) {
                p1 = p2;
                continue;
            }
            // Horizontal edges are skipped, which also keeps the division below from dividing by
            // zero.
            if (p1.getY() == p2.getY()) {
                p1 = p2;
                continue;
            }
            // x is where the edge meets the horizontal line through the point, and a crossing
            // counts when the point lies on or left of x, or the edge is vertical. For example,
            // with edge (0,0)-(2,2) and point (1,1.5), x is 1.5, and since 1 ≤ 1.5 the crossing
            // counts.
            double x = (p.getY() - p1.getY()) * (p2.getX() - p1.getX()) / (p2.getY() - p1.getY()) + p1.getX();
            if (p1.getX() == p2.getX() || p.getX() <= x) {
                ++cross;
            }
            p1 = p2;
        }
        // An odd count means inside; on an even count, excludeEdge decides whether the accuracy
        // test runs.
        if (cross % 2 != 0) {
            return true;
        } else if (excludeEdge) {
            return false;
        } else {
            /**
             * Judge the point's accuracy circle is in fence or not.
             */
            GeoPoint pSample = getSampleGeoPoint(p, p.getAccuracy() > 200 ? 200 : p.getAccuracy());
            // The sample point differs only in latitude, so this radius is simply the latitude
            // offset; it is compared with edge distances measured in the vertices' X/Y units.
            double radius = Math.sqrt(Math.pow(pSample.getLatitude() - p.getLatitude(), 2) + Math.pow(pSample.getLongitude() - p.getLongitude(), 2));
            for (int i = 0; i < length; ++i) {
                GeoPoint p_1 = mPoints.get(i);
                GeoPoint q_1 = mPoints.get((i + 1) % length);
                double distanceFromPoint2Segment = getDistanceFromPoint2Segment(p.getX(), p.getY(), p_1.getX(), p_1.getY(), q_1.getX(), q_1.getY());
                // The comparison is strict, so a point exactly one radius from its nearest edge is
                // not accepted.
                if (radius > distanceFromPoint2Segment) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected final boolean onCompare(Object o) {
        // Equal only when both lists have the same length and equal vertices at every index, so
        // the same outline started at another vertex, or listed in reverse, compares unequal.
        if (o == this) {
            return true;
        }
        if (o instanceof GeoPolygon) {
            GeoPolygon polygon = (GeoPolygon) o;
            if (polygon.getRawPointList().size() != getRawPointList().size()) {
                return false;
            }
            for (int i = 0; i < polygon.getRawPointList().size(); ++i) {
                if (!polygon.getRawPointList().get(i).equals(getRawPointList().get(i))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * @return 双线段是否相交。
     */
    private static final boolean isLineSegmentCross(GeoPoint p1, GeoPoint q1, GeoPoint p2, GeoPoint q2) {

        // Bounding-box rejection: if the segments' extents do not overlap on X or on Y they cannot
        // cross, and the cross-product test below is skipped.
        if (max(p1.getX(), q1.getX()) < min(p2.getX(), q2.getX())) {
            return false;
        }
        if (max(p1.getY(), q1.getY()) < min(p2.getY(), q2.getY())) {
            return false;
        }
        if (max(p2.getX(), q2.getX()) < min(p1.getX(), q1.getX())) {
            return false;
        }
        if (max(p2.getY(), q2.getY()) < min(p1.getY(), q1.getY())) {
            return false;
        }
        // Cross-product straddle test. A product below zero means p1 and q1 lie on opposite sides
        // of p2q2 (first test) and p2 and q2 on opposite sides of p1q1 (second); the segments
        // cross only when both hold. The test is strict, so touching endpoints and collinear
        // overlaps are not counted as crossings.
        if (((p2.getX() - p1.getX()) * (p2.getY() - q2.getY()) - (p2.getY() - p1.getY()) * (p2.getX() - q2.getX()))
                * ((p2.getX() - q1.getX()) * (p2.getY() - q2.getY()) - (p2.getY() - q1.getY()) * (p2.getX() - q2.getX())) < 0
                && ((p1.getX() - p2.getX()) * (p1.getY() - q1.getY()) - (p1.getY() - p2.getY()) * (p1.getX() - q1.getX()))
                * ((p1.getX() - q2.getX()) * (p1.getY() - q1.getY()) - (p1.getY() - q2.getY()) * (p1.getX() - q1.getX())) < 0) {
            return true;
        }
        return false;
    }

    private static final double getDistanceFromPoint2Segment(double pX, double pY, double aX, double aY, double bX, double bY) {
        double abX = bX - aX;
        double apX = pX - aX;
        double abY = bY - aY;
        double apY = pY - aY;
        // Projects p onto line ab: dot divided by lengthSquared gives the position along ab, 0 at
        // a and 1 at b. A zero-length segment gives dot 0 and takes the first branch, so the
        // division below never sees a zero length.
        double dot = abX * apX + abY * apY;
        // projection falls before a: distance to a
        if (dot <= 0) {
            return Math.sqrt(apX * apX + apY * apY);
        }
        double lengthSquared = abX * abX + abY * abY;
        // projection falls beyond b: distance to b
        if (dot >= lengthSquared) {
            double bpX = pX - bX;
            double bpY = pY - bY;
            return Math.sqrt(bpX * bpX + bpY * bpY);
        }
        // Within the segment, the distance is to the foot of the perpendicular. For a=(0,0),
        // b=(2,0), p=(1,1): dot is 2, lengthSquared is 4, ratio is 0.5, the foot is (1,0) and the
        // distance is 1.
        double ratio = dot / lengthSquared;
        double dx = pX - (aX + abX * ratio);
        double dy = aY + abY * ratio - pY;
        return Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * @param point
     * @param radiusM 半径(单位: 米)
     */
    private static final GeoPoint getSampleGeoPoint(GeoPoint point, double radiusM) {
        double radLat = point.getLatitude();
        double radLng = point.getLongitude();
        double dy = radiusM;
        double radius = 6372814;

        // Moves the point north by radiusM along a sphere of radius 6372814 metres; the arc angle
        // dy/radius in radians is converted to degrees, so 200 m adds about 0.0018. Longitude
        // stays unchanged.
        radLat += dy / radius * 180 / Math.PI;

        GeoPoint p = new GeoPoint(radLat, radLng);

        return p;
    }

    private static final double max(double a, double b) {
        return a > b ? a : b;
    }

    private static final double min(double a, double b) {
        return a < b ? a : b;
    }
}
