package com.meituan.retail.c.android.mrn.views;

import android.content.Context;

import com.meituan.retail.c.android.widget.RetailPullDownAnimationView;

/**
 * The refresh header an RN list shows while it is pulled: the two moving dots, which run while the
 * header is on screen.
 */
public class RETPullRefreshView extends RetailPullDownAnimationView {
    public RETPullRefreshView(Context context) {
        super(context);
    }

    /** White dots, for a header over a dark or coloured background. */
    public void useWhiteBall() {
        setDotsWhite();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
