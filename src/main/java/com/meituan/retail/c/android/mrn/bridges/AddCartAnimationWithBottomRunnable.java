/*
 * Postpones ShoppingCartModule.animateWithBottom until the Runnable runs, passing it the animator
 * host, start point, end point and bottom value that create captured. The constructor is private,
 * so create is the only way to build one. Every field is final, so running the same instance twice
 * repeats the identical animation call.
 */
package com.meituan.retail.c.android.mrn.bridges;

import com.meituan.retail.app.android.ui.main.ShoppingCartAnimator;

final class AddCartAnimationWithBottomRunnable implements Runnable {
    private final ShoppingCartAnimator host;
    private final int startX;
    private final int startY;
    private final int endX;
    private final int endY;
    private final int bottom;

    private AddCartAnimationWithBottomRunnable(ShoppingCartAnimator host, int startX, int startY, int endX, int endY
            , int bottom) {
        this.host = host;
        this.startX = startX;
        this.startY = startY;
        this.endX = endX;
        this.endY = endY;
        this.bottom = bottom;
    }

    public static Runnable create(ShoppingCartAnimator host, int startX, int startY, int endX, int endY, int bottom) {
        return new AddCartAnimationWithBottomRunnable(host, startX, startY, endX, endY, bottom);
    }

    @Override
    public void run() {
        ShoppingCartModule.animateWithBottom(host, startX, startY, endX, endY, bottom);
    }
}
