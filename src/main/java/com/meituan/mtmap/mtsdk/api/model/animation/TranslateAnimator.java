package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.meituan.mtmap.mtsdk.api.model.LatLng;
import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

/**
 * Moves a marker in a straight line from where it is to the animation's target.
 */
public class TranslateAnimator extends ValueAnimator {
    public TranslateAnimator(final IMarker marker, Animation animation) {
        final LatLng start = marker.getPosition();
        final LatLng end = animation.getTarget();
        setFloatValues(0, 1);
        setDuration(animation.getDuration());
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (start == null || end == null) {
                    return;
                }
                float f = (float) valueAnimator.getAnimatedValue();
                marker.setPosition(new LatLng(start.latitude + (end.latitude - start.latitude) * f,
                        start.longitude + (end.longitude - start.longitude) * f));
            }
        });
    }
}
