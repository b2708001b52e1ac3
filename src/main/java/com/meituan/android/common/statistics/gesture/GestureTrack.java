/*
 * Holds one gesture's start and end raw coordinates, its start and end times, and the touch points
 * recorded in between. Calling reset zeroes every field and empties the point list so the same
 * object can record another gesture.
 */
package com.meituan.android.common.statistics.gesture;

import java.util.ArrayList;
import java.util.List;

public class GestureTrack {
    public float startRawX;
    public float startRawY;
    public float endRawX;
    public float endRawY;
    public long startTime;
    public long endTime;
    public List<TouchPoint> moveEvents = new ArrayList<>();

    public void reset() {
        startRawX = 0;
        startRawY = 0;
        endRawX = 0;
        endRawY = 0;
        startTime = 0;
        endTime = 0;
        moveEvents.clear();
    }

    /**
     * A track is valid only when both start coordinates are farther than 1e-6 from zero and a
     * start time is set, so a gesture that begins exactly at x=0 counts as invalid.
     */
    public boolean isValid() {
        return !(Math.abs(startRawX) < 1e-06) &&
                !(Math.abs(startRawY) < 1e-06) &&
                startTime != 0;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("startRawX: ");
        builder.append(startRawX);
        builder.append(", startRawY: ");
        builder.append(startRawY);
        builder.append(", endRawX: ");
        builder.append(endRawX);
        builder.append(", endRawY: ");
        builder.append(endRawY);
        builder.append(", startTime: ");
        builder.append(startTime);
        builder.append(", endTime: ");
        builder.append(endTime);
        // Only the number of move points is printed, not their coordinates.
        builder.append(", moveEvent: ");
        builder.append(moveEvents.size());
        return builder.toString();
    }
}
