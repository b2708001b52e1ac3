package com.sankuai.ehcore.util;

import android.content.Context;

public final class DensityUtil {
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
