// Stand-in for the MTGuard SDK's log (outside code): errors go to the Android log.
package com.meituan.android.common.utils.mtguard;

import android.util.Log;

public final class MTGLog {
    public static final class MTGuardLog {
        public static void error(Throwable throwable) {
            Log.e("MTGuard", String.valueOf(throwable), throwable);
        }
    }
}
