/*
 * Binds one step of the password dot shake to its view: each animation frame is forwarded to
 * SafePasswordView.updateShake together with the step index this listener was created for.
 */
package com.meituan.android.paybase.widgets.password;

import android.animation.ValueAnimator;

final class DotAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    private final SafePasswordView view;
    private final int index;

    private DotAnimatorListener(SafePasswordView view, int index) {
        this.view = view;
        this.index = index;
    }

    public static ValueAnimator.AnimatorUpdateListener create(SafePasswordView view, int index) {
        return new DotAnimatorListener(view, index);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        view.updateShake(index, animation);
    }
}
