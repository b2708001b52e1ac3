/*
 * Gives RecyclerView a grid layout manager that reports no support for predictive item animations,
 * while offering three of the GridLayoutManager constructor forms: the XML attribute form and two
 * that take a span count. RecyclerView consults this answer whenever it decides how to animate
 * adapter changes, so the answer applies to every update of the list.
 */
package com.meituan.retail.c.android.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;

/**
 * Grid layout manager whose only change is that supportsPredictiveItemAnimations() always returns false. The constructors pass
 * through unchanged.
 */
public class NpaGridLayoutManager extends GridLayoutManager {

    public NpaGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public NpaGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public NpaGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        // With false, RecyclerView skips the pre-layout pass it would otherwise run to place items
        // that enter or leave from off screen, so changes are animated from the final layout
        // alone.
        return false;
    }


}
