package com.sankuai.meituan.android.knb.base;

import android.view.View;

/**
 * Hooks of an activity around the creation of its page's view.
 */
public interface RasterLayerBase {
    void onBeforeCreateView();

    /**
     * Returns the view to show instead of the page's view, or null to show it as it is.
     */
    View wrapContentView(View view);

    void onAfterCreateView();
}
