/*
 * Forwards every scroll change in a PaintView's view tree to its updateDrawableVisibility.
 * PaintView creates one through create() when attached and unregisters it when detached.
 */
package com.meituan.retail.c.android.image.mt.view;

import android.view.ViewTreeObserver;

final class PaintViewScrollListener implements ViewTreeObserver.OnScrollChangedListener {
    private final PaintView paintView;

    private PaintViewScrollListener(PaintView paintView) {
        this.paintView = paintView;
    }

    public static ViewTreeObserver.OnScrollChangedListener create(PaintView paintView) {
        return new PaintViewScrollListener(paintView);
    }

    @Override
    public void onScrollChanged() {
        paintView.updateDrawableVisibility();
    }
}
