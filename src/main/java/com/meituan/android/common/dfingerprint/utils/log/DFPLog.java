package com.meituan.android.common.dfingerprint.utils.log;

import android.util.Log;

public final class DFPLog {
    public static void error(Throwable throwable) {
        Log.e("DFP", String.valueOf(throwable), throwable);
    }
}
