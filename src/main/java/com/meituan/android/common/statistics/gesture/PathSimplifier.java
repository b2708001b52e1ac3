/*
 * Shortens a touch path by splitting it again and again at the point farthest from the line
 * joining its ends (the Ramer–Douglas–Peucker method). A shared synchronized counter, separate
 * from the simplification, hands out increasing ids.
 */
package com.meituan.android.common.statistics.gesture;

import java.util.ArrayList;
import java.util.List;

public class PathSimplifier {
    /**
     * The counter starts at -1 so that the first nextId call after start-up or resetId returns 0.
     */
    private static int sequence = -1;

    public static synchronized int nextId() {
        // After Integer.MAX_VALUE the counter wraps to 0 instead of overflowing to a negative
        // value.
        if (sequence < Integer.MAX_VALUE) {
            sequence++;
        } else {
            sequence = 0;
        }
        return sequence;
    }

    public static synchronized void resetId() {
        sequence = -1;
    }

    /**
     * The path must hold at least one point, and a single point comes back twice. For example,
     * with (0,0),(5,3),(10,0): at tolerance 2 the middle point's distance of 3 exceeds it and all
     * three points are kept, while at tolerance 4 only (0,0) and (10,0) remain.
     */
    public static List<TouchPoint> simplify(List<TouchPoint> path, int tolerance) {
        // 找到距离首尾连线举例最大地点
        double maxDistance = 0;
        int index = 0;
        for (int i = 1; i < path.size() - 1; i++) {
            double distance = pointLineDistance(path.get(i), path.get(0), path.get(path.size() - 1));
            if (distance > maxDistance) {
                index = i;
                maxDistance = distance;
            }
        }

        List<TouchPoint> pathList = new ArrayList<>();
        // 大于阈值，递归
        if (maxDistance > tolerance) {
            List<TouchPoint> front = new ArrayList<>();
            List<TouchPoint> tail = new ArrayList<>();
            // the split point belongs to both halves; its duplicate is removed below
            for (int i = 0; i < path.size(); i++) {
                if (i <= index) {
                    front.add(path.get(i));
                }
                if (i >= index) {
                    tail.add(path.get(i));
                }
            }
            List<TouchPoint> pathList1 = new ArrayList<>();
            List<TouchPoint> pathList2 = new ArrayList<>();

            pathList1 = simplify(front, tolerance);
            pathList2 = simplify(tail, tolerance);

            pathList2.remove(0);

            pathList1.addAll(pathList2);
            pathList = pathList1;
        } else {
            pathList.add(path.get(0));
            pathList.add(path.get(path.size() - 1));
        }

        return pathList;
    }

    private static double pointLineDistance(TouchPoint p0, TouchPoint p1, TouchPoint p2) {
        // 点p0到p1和p2所在直线的距离
        double d01 = pointDistance(p0, p1);
        double d12 = pointDistance(p1, p2);
        double d02 = pointDistance(p0, p2);
        // When both line points coincide there is no line, so the distance to that single point is
        // used.
        if (d12 == 0) {
            return d01;
        }
        double s = triangleArea(d01, d02, d12);
        // Twice the triangle's area divided by its base d12 gives the height, which is the
        // perpendicular distance.
        return s * 2 / d12;
    }

    private static double pointDistance(TouchPoint p1, TouchPoint p2) {
        double x1 = p1.rawX;
        double y1 = p1.rawY;
        double x2 = p2.rawX;
        double y2 = p2.rawY;
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    // 海伦公式
    private static double triangleArea(double a, double b, double c) {
        // p is the semi-perimeter used by Heron's formula.
        double p = (a + b + c) / 2;
        return Math.sqrt(p * (p - a) * (p - b) * (p - c));
    }
}
