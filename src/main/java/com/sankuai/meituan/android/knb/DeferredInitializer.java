package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * Set-up work that runs once, just before the first KNB page is created.
 */
public interface DeferredInitializer {
    void init(Context context);
}
