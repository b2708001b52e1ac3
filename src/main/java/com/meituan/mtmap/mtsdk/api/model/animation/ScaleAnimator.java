package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

/**
 * Grows or shrinks a marker from one scale to another.
 */
public class ScaleAnimator extends ValueAnimator {
    public ScaleAnimator(final IMarker marker, Animation animation) {
        setFloatValues(animation.getFrom(), animation.getTo());
        setDuration(animation.getDuration());
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                marker.setScale((float) valueAnimator.getAnimatedValue());
            }
        });
    }
}
