/*
 * Moves a map marker along a chain of straight segments. Each Segment becomes a linear
 * ValueAnimator, and the animators are queued in one AnimatorSet that plays them one after
 * another. Positions are interpolated in a scaled Mercator plane built by toMercator and converted
 * back to latitude and longitude on every frame before being set on the marker. The set is built
 * in the constructor but not started there; the public animatorSet field is the handle for
 * starting or cancelling it.
 */
package com.meituan.mmp.lib.map;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.MarkerWrapper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class MarkerAnimator {

    private LinkedList<Segment> segments;
    private MarkerWrapper marker;
    private MapView2 mapView;

    public AnimatorSet animatorSet;

    /**
     * Projects a coordinate into a square plane: x grows linearly with longitude and y with the
     * Mercator log term, both normalised so that latitude 0 and longitude 0 land at 0.5, then
     * multiplied by the same constant. For example (0, 0) gives sin 0 = 0 and log(1) = 0, so both
     * axes become half the constant.
     */
    static final MercatorPoint toMercator(LatLng location) {
        double x = location.longitude / 360 + 0.5D;
        double siny = Math.sin(Math.toRadians(location.latitude));
        double y, y2;
        // At the poles the log term would be infinite, so a fixed finite value with the matching
        // sign is used instead.
        if (siny == 1.0D) {
            y = 37.42994775023705D;
        } else if (siny == -1.0D) {
            y = -37.42994775023705D;
        } else {
            y2 = siny + 1.0D;
            y = Math.log(y2 / (1.0D - siny));
        }
        y2 = 6.283185307179586D;
        // Flips y so that north gives smaller values: y = 0.5 - term / (4π).
        y = 0.5D * y / -y2 + 0.5D;
        x *= 4.007501668557849E7D;
        y *= 4.007501668557849E7D;
        return new MercatorPoint(x, y);
    }

    public static class Segment {
        public double startLongitude;
        public double startLatitude;
        public double endLongitude;
        public double endLatitude;
        public int duration;
        public float value;
    }

    public MarkerAnimator(LinkedList<Segment> segments, MarkerWrapper marker, MapView2 mapView) {
        this.segments = segments;
        this.marker = marker;
        this.mapView = mapView;
        // 生成按顺序播放的动画集合
        startAnimations();

    }

    private void startAnimations() {
        animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<>();
        for (Segment segment : segments) {
            ValueAnimator valueAnimator = createSegmentAnimator(segment);
            animators.add(valueAnimator);
        }
        animatorSet.playSequentially(animators);
    }

    /**
     * Great-circle distance: both points become unit vectors, the straight chord between them is
     * measured, and asin(chord / 2) times the diameter turns it into arc length. Identical points
     * give 0; antipodal points give a chord of 2 and asin(1) = π/2, so half the circumference.
     */
    public static double distanceBetween(LatLng a, LatLng b) {
        final double EARTH_DIAMETER = 1.27420015798544E7;
        double smoothLng = a.longitude * 0.01745329251994329;
        double smoothLat = a.latitude * 0.01745329251994329;

        double startLat0 = Math.sin(smoothLng);
        double startLat1 = Math.sin(smoothLat);
        double startLat2 = Math.cos(smoothLng);
        double startLat3 = Math.cos(smoothLat);
        double[] startMap = new double[]{startLat2 * startLat3, startLat3 * startLat0, startLat1};

        smoothLng = b.longitude * 0.01745329251994329;
        smoothLat = b.latitude * 0.01745329251994329;
        double endLat0 = Math.sin(smoothLng);
        double endLat1 = Math.sin(smoothLat);
        double endLat2 = Math.cos(smoothLng);
        double endLat3 = Math.cos(smoothLat);

        double[] endPoint = new double[]{endLat2 * endLat3, endLat3 * endLat0, endLat1};
        return Math.asin(Math.sqrt((startMap[0] - endPoint[0]) * (startMap[0] - endPoint[0]) +
                (startMap[1] - endPoint[1]) * (startMap[1] - endPoint[1]) +
                (startMap[2] - endPoint[2]) * (startMap[2] - endPoint[2])) / 2) * EARTH_DIAMETER;
    }

    private ValueAnimator createSegmentAnimator(final Segment segment) {
        // 经纬度坐标
        final LatLng[] points = new LatLng[] {
                new LatLng(segment.startLatitude, segment.startLongitude),
                new LatLng(segment.endLatitude, segment.endLongitude)
        };

        // 墨卡托坐标
        final MercatorPoint start = toMercator(points[0]);
        final MercatorPoint end = toMercator(points[1]);

        // 距离
        final double[] distance = new double[1];
        double last = 0; // 上一段距离

        // 计算每一段距离
        mapView.getMap().getProjection();
        // The loop makes a single pass, so distance[0] and last end up equal, and for a nonzero
        // distance the duration below is exactly segment.duration.
        for (int i = 0; i <= 0; i++) {
             distance[0] = distanceBetween(points[0], points[1]) + last;
             last = distance[0];
        }

        ValueAnimator valueAnimator = new ValueAnimator();
        valueAnimator.setDuration((long) (segment.duration * distance[0] / last));
        valueAnimator.setInterpolator(new LinearInterpolator());
        // A single value is treated as the end value, so the animated value runs from 0 up to the
        // segment length.
        valueAnimator.setFloatValues((float) distance[0]);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator listener) {
                // Zero-length segments leave the marker where it is, which also avoids dividing by
                // a zero distance below.
                if (start.equals(end)) {
                    return;
                }

                // 墨卡托坐标
                double rate = Double.parseDouble(String.valueOf(listener.getAnimatedValue()));
                // rate / distance[0] is the fraction travelled; halfway through it is 0.5, and the
                // point is the Mercator midpoint of start and end.
                double xpos = start.x + (end.x - start.x) * rate / distance[0];
                double ypos = start.y + rate * (end.y - start.y) / distance[0];

                // 墨卡托转经纬度【× 180 / 0.5 = 360】
                marker.setPosition(new LatLng(90 - Math.toDegrees(Math.atan(Math.exp(-(0.5 - (ypos / 4.007501668557849E7)) * 2 * Math.PI))) * 2,
                        360 * (xpos / 4.007501668557849E7 - 0.5)
                ));
            }
        });

        return valueAnimator;
    }

    public static class MercatorPoint {
        public final double x;
        public final double y;

        public MercatorPoint(double x, double y) {
            this.x = x;
            this.y = y;
        }

        /**
         * Compares both coordinates exactly; the update listener uses this to detect a segment
         * whose start equals its end.
         */
        @Override
        public final boolean equals(Object obj) {
            if (!(obj instanceof MercatorPoint)) {
                return false;
            }

            return x == ((MercatorPoint) obj).x && y == ((MercatorPoint) obj).y;
        }

    }
}
