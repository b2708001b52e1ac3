// Stand-in for the base SDK's analytics registry (outside code; callers know it only as "b"): the app's context and
// the analytics delegate. No analytics SDK installs a delegate here, so there is none (callers fall back to defaults).
package com.meituan.android.base.analyse;

import android.app.ActivityThread;
import android.content.Context;

public final class b {
    private b() {
    }

    public static Context a() {
        return ActivityThread.currentApplication();
    }

    public static com.meituan.android.base.analyse.a b() {
        return null;
    }
}
