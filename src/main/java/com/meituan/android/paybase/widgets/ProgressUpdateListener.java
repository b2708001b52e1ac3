/*
 * Passes every frame of a ValueAnimator on to the ProgressButton it was created for, which redraws
 * on each call.
 */
package com.meituan.android.paybase.widgets;

import android.animation.ValueAnimator;

final class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Held strongly for as long as the animator keeps this listener.
     */
    private final ProgressButton progressButton;

    private ProgressUpdateListener(ProgressButton progressButton) {
        this.progressButton = progressButton;
    }

    public static ValueAnimator.AnimatorUpdateListener create(ProgressButton progressButton) {
        return new ProgressUpdateListener(progressButton);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        progressButton.onAnimationFrame(valueAnimator);
    }
}
