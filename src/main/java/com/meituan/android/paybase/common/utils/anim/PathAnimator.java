package com.meituan.android.paybase.common.utils.anim;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.RectF;
import android.os.SystemClock;

/**
 * Draws the start of a path, trimmed to a fraction of its length and rotated about its centre,
 * both following keyframes over getDuration() ms. Set up in initAnimation; start() begins the
 * clock after the start delay; it plays repeatCount times (-1: forever) and then draws nothing. A
 * duration of -1 is a still frame, drawn whether started or not.
 */
public abstract class PathAnimator {
    private final Path path;
    private final Paint pathPaint = new Paint();
    private final Keyframes trimKeyframes = new Keyframes();
    private final Keyframes rotationKeyframes = new Keyframes();
    private int repeatCount = -1;
    private long startDelay;
    private long startTime = -1;

    public PathAnimator(Path path) {
        this.path = path;
        pathPaint.setAntiAlias(true);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        initAnimation();
    }

    protected abstract void initAnimation();

    public abstract int getDuration();

    public Paint getPathPaint() {
        return pathPaint;
    }

    public Keyframes getTrimKeyframes() {
        return trimKeyframes;
    }

    public Keyframes getRotationKeyframes() {
        return rotationKeyframes;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis() + startDelay;
    }

    public void draw(Canvas canvas) {
        long elapsed = SystemClock.uptimeMillis() - startTime;
        int duration = getDuration();
        long time = 0;
        if (duration > 0) {
            if (startTime < 0 || elapsed < 0 || repeatCount >= 0 && elapsed >= (long) duration * repeatCount) {
                return;
            }
            time = elapsed % duration;
        }
        PathMeasure measure = new PathMeasure(path, false);
        Path trimmed = new Path();
        measure.getSegment(0, measure.getLength() * trimKeyframes.valueAt(time), trimmed, true);
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        canvas.save();
        canvas.rotate(rotationKeyframes.valueAt(time), bounds.centerX(), bounds.centerY());
        canvas.drawPath(trimmed, pathPaint);
        canvas.restore();
    }

    /** Values at times (ms), linear in between; before the first and after the last the end value holds. */
    public static class Keyframes {
        private int[] times = {0};
        private float[] values = {0f};

        public void setTimes(int[] times) {
            this.times = times;
        }

        public int[] getTimes() {
            return times;
        }

        public void setValues(float... values) {
            this.values = values;
        }

        float valueAt(long time) {
            int count = Math.min(times.length, values.length);
            if (time <= times[0] || count == 1) {
                return values[0];
            }
            for (int i = 1; i < count; i++) {
                if (time <= times[i]) {
                    float fraction = (float) (time - times[i - 1]) / (times[i] - times[i - 1]);
                    return values[i - 1] + (values[i] - values[i - 1]) * fraction;
                }
            }
            return values[count - 1];
        }
    }
}
