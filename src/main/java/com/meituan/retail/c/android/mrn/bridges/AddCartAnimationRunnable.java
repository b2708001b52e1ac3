/*
 * Stores a pair of start offsets so that ShoppingCartModule.postStartPoint receives them later,
 * when the Runnable runs, rather than at the time create is called.
 */
package com.meituan.retail.c.android.mrn.bridges;

final class AddCartAnimationRunnable implements Runnable {
    private final int offsetX;
    private final int offsetY;

    private AddCartAnimationRunnable(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    public static Runnable create(int offsetX, int offsetY) {
        return new AddCartAnimationRunnable(offsetX, offsetY);
    }

    @Override
    public void run() {
        ShoppingCartModule.postStartPoint(offsetX, offsetY);
    }
}
