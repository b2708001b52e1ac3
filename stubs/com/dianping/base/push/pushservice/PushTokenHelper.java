// Stand-in for the push SDK's token helper (outside code): the token of the facade.
package com.dianping.base.push.pushservice;

import android.content.Context;

public final class PushTokenHelper {
    private PushTokenHelper() {
    }

    public static String getToken(Context context) {
        return f.f(context);
    }
}
