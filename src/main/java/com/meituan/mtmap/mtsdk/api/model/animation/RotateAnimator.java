package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

/**
 * Turns a marker from one angle to another.
 */
public class RotateAnimator extends ValueAnimator {
    public RotateAnimator(final IMarker marker, Animation animation) {
        setFloatValues(animation.getFrom(), animation.getTo());
        setDuration(animation.getDuration());
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                marker.setRotateAngle((float) valueAnimator.getAnimatedValue());
            }
        });
    }
}
