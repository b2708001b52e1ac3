package com.sankuai.meituan.android.knb.listener;

import android.view.View;

/**
 * Told when the page's view has been built.
 */
public interface PageCallback {
    void onViewCreated(View view);
}
