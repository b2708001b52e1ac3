/*
 * Horizontal layout of two small dots used as a pull-down loading indicator. Every constructor
 * funnels into initAttributes, which reads an optional cycle duration from XML and then builds and
 * adds both dot views. startAnimation lazily creates one looping animation per dot with mirrored
 * offsets and starts both. stopAnimation clears them, and detaching from the window calls
 * stopAnimation as well. setDotsWhite only swaps the two dots' backgrounds.
 */
package com.meituan.retail.c.android.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meituan.retail.c.android.controls.ControlsResource.ControlsStyleable;
import com.meituan.retail.c.android.controls.ControlsResource.DrawableIds;
import com.meituan.retail.android.skin.SkinUtils;
import com.meituan.retail.c.android.utils.DisplayUtils;

import java.util.concurrent.TimeUnit;

/**
 * 下拉加载动画：两个圆点左右交替移动
 */
public class RetailPullDownAnimationView extends LinearLayout {
    /**
     * Distance a dot travels: dot size plus gap, which is the center-to-center distance, so each
     * dot reaches the other's starting spot.
     */
    private int dotSpacing;
    private View leftDot;
    private View rightDot;
    private DotOffsetAnimation leftAnimation;
    private DotOffsetAnimation rightAnimation;
    /**
     * Milliseconds for one full out-and-back cycle; stays 1000 unless the XML attribute is
     * present.
     */
    private int animDurationMillis = 1000;

    public RetailPullDownAnimationView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public RetailPullDownAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public RetailPullDownAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RetailPullDownAnimationView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs);
    }

    private void initAttributes(final Context context, @Nullable final AttributeSet attributeSet) {
        if (attributeSet != null) {
            final TypedArray typedArray = context.obtainStyledAttributes(attributeSet,
                    ControlsStyleable.maicai_controls_RetailPullDownAnimationView);
            try {
                boolean hasDuration = typedArray.hasValue(
                        ControlsStyleable.maicai_controls_RetailPullDownAnimationView_maicai_controls_animDurationMills);
                // The hasValue check keeps the field's own default when the attribute is absent.
                if (hasDuration) {
                    animDurationMillis = typedArray.getInteger(
                            ControlsStyleable.maicai_controls_RetailPullDownAnimationView_maicai_controls_animDurationMills, 1000);
                }
            } finally {
                typedArray.recycle();
            }
        }

        setOrientation(LinearLayout.HORIZONTAL);
        final int dotSize = DisplayUtils.dp2px(getContext(), 8);
        // This local shadows the field. It is the visible gap, used as the right dot's left
        // margin, while the field gets size plus gap, e.g. 8 dp + 10 dp = 18 dp in pixels.
        final int dotSpacing = DisplayUtils.dp2px(getContext(), 10);
        this.dotSpacing = dotSize + dotSpacing;

        // 第一个点
        this.leftDot = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        lp.gravity = Gravity.CENTER;
        this.leftDot.setLayoutParams(lp);
        SkinUtils.setBackgroundRes(leftDot, DrawableIds.maicai_controls_bg_pull_down_dot);
        // The two dots get opposite selected states; whether that changes their look depends on
        // the dot background drawable.
        this.leftDot.setSelected(false);

        // 第二个点
        this.rightDot = new TextView(getContext());
        lp = new LinearLayout.LayoutParams(dotSize, dotSize);
        lp.leftMargin = dotSpacing;
        lp.gravity = Gravity.CENTER;
        this.rightDot.setLayoutParams(lp);
        SkinUtils.setBackgroundRes(rightDot, DrawableIds.maicai_controls_bg_pull_down_dot);
        this.rightDot.setSelected(true);

        addView(this.leftDot);
        addView(this.rightDot);
    }

    public void startAnimation() {
        // Both animations are built on the first start and reused on every later call.
        if (leftAnimation == null) {
            leftAnimation = new DotOffsetAnimation(dotSpacing);
            leftAnimation.setRepeatCount(Animation.INFINITE);
            leftAnimation.setRepeatMode(Animation.RESTART);
            leftAnimation.setDuration(TimeUnit.MILLISECONDS.toMillis(animDurationMillis));
            // The negated offset makes the right dot move left while the left dot moves right, so
            // the two swap places at mid-cycle.
            rightAnimation = new DotOffsetAnimation(-dotSpacing);
            rightAnimation.setRepeatCount(Animation.INFINITE);
            rightAnimation.setRepeatMode(Animation.RESTART);
            rightAnimation.setDuration(TimeUnit.MILLISECONDS.toMillis(animDurationMillis));
        }
        // Calling startAnimation while the dots are already animating restarts both from the
        // beginning.
        leftDot.startAnimation(leftAnimation);
        rightDot.startAnimation(rightAnimation);
    }

    public void stopAnimation() {
        leftDot.clearAnimation();
        rightDot.clearAnimation();
    }

    public void setDotsWhite() {
        if (leftDot != null && rightDot != null) {
            SkinUtils.setBackgroundRes(leftDot, DrawableIds.maicai_controls_bg_pull_down_dot_white);
            SkinUtils.setBackgroundRes(rightDot, DrawableIds.maicai_controls_bg_pull_down_dot_white);
        }
    }

    /**
     * Moves its view horizontally in a triangle wave: no shift at the start, the full offset
     * halfway through, and back to no shift at the end of each cycle.
     */
    private static class DotOffsetAnimation extends Animation {
        private int offset;

        private DotOffsetAnimation(final int offset) {
            this.offset = offset;
        }

        @Override
        protected void applyTransformation(final float interpolatedTime, final Transformation t) {
            final float offset = interpolate(this.offset, interpolatedTime);
            t.getMatrix().setTranslate(offset, 0);
        }

        /**
         * With offset 18: t=0.25 gives 18*0.25*2 = 9; t=0.5 stays in the lower branch and gives
         * 18; t=0.75 gives 18*0.25*2 = 9; t=1 gives 0.
         */
        private float interpolate(final int dotOffset, final float interpolatedTime) {
            if (interpolatedTime > 0.5) {
                return dotOffset * (1 - interpolatedTime) * 2;
            }
            return dotOffset * interpolatedTime * 2;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }
}
