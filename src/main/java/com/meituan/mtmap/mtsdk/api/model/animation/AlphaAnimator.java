package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

/**
 * Fades a marker from one opacity to another.
 */
public class AlphaAnimator extends ValueAnimator {
    public AlphaAnimator(final IMarker marker, Animation animation) {
        setFloatValues(animation.getFrom(), animation.getTo());
        setDuration(animation.getDuration());
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                marker.setOpacity((float) valueAnimator.getAnimatedValue());
            }
        });
    }
}
