/*
 * A RelativeLayout that scales its own size, padding and margins, and those of its children, to
 * the screen. Its own XML attributes are read in the constructor and applied whenever its layout
 * params are set. Each child's attributes are read into a RelativeLayoutParams: its helper scales
 * the params on creation, and the child's padding, text size and minimum sizes when the child is
 * added.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose size, padding and margins, and those of its children,
 * are scaled to the screen.
 */
public class AutoFitRelativeLayout extends RelativeLayout {

    private PercentHelper percentHelper;

    public AutoFitRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentHelper = new PercentHelper(context,  attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new RelativeLayoutParams(getContext(), attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // Runs after super.addView so the child's params are attached and attachView can reach
        // their PercentProvider helper.
        ScreenAdapter.getInstance().attachView(child);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Params are scaled before super stores them, then this layout's own padding, text size
        // and minimum sizes are applied.
        percentHelper.applyToLayoutParams(params);
        super.setLayoutParams(params);
        percentHelper.applyToView(this);
    }

    /**
     * Static, unlike the linear variant, so it uses the context passed in rather than an enclosing
     * layout's.
     */
    public static class RelativeLayoutParams extends RelativeLayout.LayoutParams implements ScreenAdapter.PercentProvider {

        private PercentHelper percentHelper;

        public RelativeLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentHelper = new PercentHelper(c,  attrs);
            percentHelper.applyToLayoutParams(this);
        }

        @Override
        public PercentHelper getPercentHelper() {
            return percentHelper;
        }
    }

}
