package com.meituan.android.common.statistics.gesture;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PathSimplifierTest {

    private static List<TouchPoint> path(float... xy) {
        List<TouchPoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            TouchPoint point = new TouchPoint();
            point.rawX = xy[i];
            point.rawY = xy[i + 1];
            points.add(point);
        }
        return points;
    }

    @Test
    public void keepsTheCornerOfAnLAndDropsPointsOnTheStraightParts() {
        List<TouchPoint> simplified = PathSimplifier.simplify(path(0, 0, 5, 0, 10, 0, 10, 5, 10, 10), 1);

        assertEquals(3, simplified.size());
        assertEquals(10f, simplified.get(1).rawX, 0f);
        assertEquals(0f, simplified.get(1).rawY, 0f);
        assertEquals(10f, simplified.get(2).rawY, 0f);
    }

    @Test
    public void idsRestartAfterReset() {
        PathSimplifier.resetId();
        assertEquals(0, PathSimplifier.nextId());
        assertEquals(1, PathSimplifier.nextId());
    }
}
