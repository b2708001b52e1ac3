/*
 * A LinearLayout that scales its own dimensions and its children's to the screen through
 * PercentHelper. XML attributes are read twice. The constructor reads the layout's own attributes,
 * which are applied when its layout params are set. LinearLayoutParams reads each child's
 * attributes: its helper scales the params on creation, and the child's padding, text size and
 * minimum sizes when the child is added.
 */
package com.meituan.android.paybase.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * @see AutoFitRelativeLayout
 */
public class AutoFitLinearLayout extends LinearLayout {

    private PercentHelper percentHelper;

    public AutoFitLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        percentHelper = new PercentHelper(context,  attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayoutParams(getContext(), attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // super.addView must run first, because attachView finds the helper through the child's
        // already-set layout params.
        ScreenAdapter.getInstance().attachView(child);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Sizes and margins are adjusted before super stores the params; padding, text size and
        // minimum sizes are applied to this view afterwards.
        percentHelper.applyToLayoutParams(params);
        super.setLayoutParams(params);
        percentHelper.applyToView(this);
    }

    /**
     * As a non-static inner class, it needs an enclosing layout instance, and getContext here is
     * that layout's context.
     */
    public class LinearLayoutParams extends LinearLayout.LayoutParams implements ScreenAdapter.PercentProvider {

        private PercentHelper percentHelper;

        public LinearLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            percentHelper = new PercentHelper(getContext(),  attrs);
            percentHelper.applyToLayoutParams(this);
        }

        @Override
        public PercentHelper getPercentHelper() {
            return percentHelper;
        }
    }
}
