package com.meituan.mtmap.mtsdk.api.model.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

import com.meituan.mtmap.mtsdk.core.interfaces.IMarker;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the animations of a set together on one marker: it runs as long as the longest and moves
 * each to its own fraction.
 */
public class AnimatorSet extends ValueAnimator {
    public AnimatorSet(IMarker marker, Animation animation) {
        final List<ValueAnimator> animators = new ArrayList<>();
        long longest = 0;
        for (Animation child : animation.getAnimations()) {
            Animator animator = AnimationFactory.getAnimation(marker, child);
            if (animator instanceof ValueAnimator) {
                animators.add((ValueAnimator) animator);
                longest = Math.max(longest, animator.getDuration());
            }
        }
        setFloatValues(0, 1);
        setDuration(longest);
        final long duration = longest;
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float elapsed = valueAnimator.getAnimatedFraction() * duration;
                for (ValueAnimator animator : animators) {
                    long childDuration = animator.getDuration();
                    animator.setCurrentFraction(childDuration <= 0 ? 1 : Math.min(1, elapsed / childDuration));
                }
            }
        });
    }
}
