// Stand-in for the X5 browser core SDK (outside code; in the web part's place, smallest form): the X5 core can't be
// had on this host, so initialization reports at once that the core is set up and that the X5 view is not available,
// and the system WebView serves.
package com.tencent.smtt.sdk;

import android.content.Context;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean x5Available);
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
