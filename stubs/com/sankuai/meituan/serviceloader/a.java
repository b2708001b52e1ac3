// Stand-in for the service loader's set-up with an error callback (outside code): ServiceLoader.init, its failure
// handed to the callback.
package com.sankuai.meituan.serviceloader;

import android.content.Context;

public final class a {
    private a() {
    }

    public interface a_2 {
        void a(Throwable error);
    }

    public static void a(Context context, a_2 callback) {
        try {
            ServiceLoader.init(context);
        } catch (Throwable error) {
            callback.a(error);
        }
    }
}
