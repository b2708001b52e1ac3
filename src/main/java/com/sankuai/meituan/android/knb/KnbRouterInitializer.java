package com.sankuai.meituan.android.knb;

import android.content.Context;

/**
 * Router set-up of a business module, found through the service loader when KNB routing starts.
 */
public interface KnbRouterInitializer {
    void init(Context context);
}
