// Stand-in for the hot-fix SDK (outside code; patches are native and served by its server, which can't be had): it
// keeps the app's parameter provider and loads no patch.
package com.meituan.robust.assistant.report;

import android.content.Context;

public final class Robust {
    /** The provider the app gave, once init ran. */
    public static RobustParamsProvider provider;

    private Robust() {
    }

    public static void init(Context context, RobustParamsProvider provider) {
        Robust.provider = provider;
    }
}
