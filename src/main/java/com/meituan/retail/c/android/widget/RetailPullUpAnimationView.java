/*
 * Spinner that draws one stroked arc per frame and schedules its own next frame. Each onDraw
 * computes the arc from the current angle, draws it, advances a 60-frame counter and posts itself
 * to run 33 ms later. run only invalidates, which leads to the next onDraw. Over the first half of
 * the cycle the arc grows from the top into a full circle; over the second half its start end
 * chases the fixed end until the arc vanishes. stopAnimation and detaching remove the pending
 * post.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.retail.c.android.controls.ControlsResource.ColorIds;
import com.meituan.retail.c.android.controls.ControlsResource.ControlsStyleable;
import com.meituan.retail.c.android.utils.DisplayUtils;

/**
 * 上拉加载更多时显示的圆弧转圈动画
 */
public class RetailPullUpAnimationView extends View implements Runnable {
    private int strokeWidth = 2;
    private RectF arcRect;
    private Paint paint;
    /**
     * Runs from 0 up to just under 720: up to 360 the arc is growing, above 360 it is shrinking.
     */
    private int angle;
    private int startAngle;
    private int sweepAngle;
    private int frame;
    private int circleColor;

    public RetailPullUpAnimationView(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RetailPullUpAnimationView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RetailPullUpAnimationView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RetailPullUpAnimationView(final Context context, final AttributeSet attrs, final int defStyleAttr,
                                     final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, final AttributeSet attributeSet) {
        final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                ControlsStyleable.maicai_controls_RetailPullUpAnimationView);
        // In this branch the fallback stroke width of 2 is taken as pixels; only the else branch
        // converts the default from dp.
        if (typedArray != null) {
            this.circleColor = typedArray.getColor(ControlsStyleable.maicai_controls_RetailPullUpAnimationView_maicai_controls_circle_color,
                    ContextCompat.getColor(getContext(), ColorIds.maicai_controls_RGB_8F5E3C));
            this.strokeWidth = typedArray.getDimensionPixelOffset(ControlsStyleable.maicai_controls_RetailPullUpAnimationView_maicai_controls_stroke_width, 2);
            typedArray.recycle();
        } else {
            this.circleColor = ContextCompat.getColor(getContext(), ColorIds.maicai_controls_RGB_8F5E3C);
            this.strokeWidth = DisplayUtils.dp2px(getContext(), strokeWidth);
        }
    }

    private void initRect() {
        // The rect is built once, from the size at the first draw, and inset by half the stroke so
        // the stroke stays inside the view. For example, width 40 with stroke 4 gives 2..38. It is
        // not rebuilt if the size changes later.
        if (arcRect == null) {
            final int halfWidth = strokeWidth / 2;
            this.arcRect = new RectF(halfWidth, halfWidth, getWidth() - halfWidth, getHeight() - halfWidth);
        }
    }

    /**
     * The paint is created lazily on first draw, so it captures strokeWidth and circleColor as
     * they are at that moment.
     */
    private Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setColor(this.circleColor);
        }
        return paint;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        initRect();
        // The arc for the current angle is drawn before advance moves on, so the very first frame,
        // with angle 0, draws an empty arc.
        updateSweep();
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, getPaint());
        advance();
        // Removing the pending run first keeps at most one queued, even when onDraw is also
        // triggered by other invalidations.
        removeCallbacks(this);
        // 33 ms per frame is about 30 frames per second, so one 60-frame cycle takes about 1980
        // ms.
        postDelayed(this, 33);
    }

    private void updateSweep() {
        if (angle <= 360) {
            startAngle = 270;
            sweepAngle = angle;
        } else {
            // Start plus sweep is always 630, so the far end stays at the top (270) while the
            // start advances. For example, angle 540 gives start 90 and sweep 180.
            startAngle = (270 + (angle - 360)) % 360;
            sweepAngle = 720 - angle;
        }
    }

    private void advance() {
        frame++;
        // The counter wraps within 0..59, so after frame 59 the angle drops back to 0 and the arc
        // starts growing again.
        frame %= 60;
        angle = computeAngle(frame);
    }

    public void stopAnimation() {
        removeCallbacks(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void run() {
        invalidate();
    }

    private int computeAngle(final int frame) {
        // The cycle is two cubic ease-in halves of 30 frames each. Frame 15 gives 0.125*360 = 45,
        // frame 30 gives 360, frame 45 gives 45+360 = 405, and frame 59 gives about 325+360 = 685.
        if (frame > 30) {
            final float fraction = (float) (frame - 30) / 30;
            return (int) (fraction * fraction * fraction * 360) + 360;
        }
        final float fraction = (float) frame / 30;
        return (int) (fraction * fraction * fraction * 360);
    }
}
