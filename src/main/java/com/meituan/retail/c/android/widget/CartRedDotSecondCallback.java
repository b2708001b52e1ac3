/*
 * Wraps a CartRedDotTextView as a ShoppingCartAnimator end listener, built only through the static
 * of factory. Every onEnd call triggers the wrapped view's scale animation, the same behaviour as
 * CartRedDotFirstCallback.
 */
package com.meituan.retail.c.android.widget;

import com.meituan.retail.app.android.ui.main.ShoppingCartAnimator;

final class CartRedDotSecondCallback implements ShoppingCartAnimator.OnAnimationEndListener {
    private final CartRedDotTextView view;

    private CartRedDotSecondCallback(CartRedDotTextView view) {
        this.view = view;
    }

    public static ShoppingCartAnimator.OnAnimationEndListener of(CartRedDotTextView view) {
        return new CartRedDotSecondCallback(view);
    }

    @Override
    public void onEnd() {
        view.playScaleAnimation();
    }
}
