/*
 * Adapts a CartRedDotTextView to ShoppingCartAnimator's end-of-animation callback. The static of
 * factory is the only way to wrap a view, and each onEnd call makes that view play its scale
 * animation.
 */
package com.meituan.retail.c.android.widget;

import com.meituan.retail.app.android.ui.main.ShoppingCartAnimator;

final class CartRedDotFirstCallback implements ShoppingCartAnimator.OnAnimationEndListener {
    private final CartRedDotTextView view;

    private CartRedDotFirstCallback(CartRedDotTextView view) {
        this.view = view;
    }

    public static ShoppingCartAnimator.OnAnimationEndListener of(CartRedDotTextView view) {
        return new CartRedDotFirstCallback(view);
    }

    @Override
    public void onEnd() {
        view.playScaleAnimation();
    }
}
