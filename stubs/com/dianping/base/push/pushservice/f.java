// Stand-in for the push SDK's facade (outside code; its own process and server can't be had).
// Smallest form the core's device-fingerprint provider needs, written by the core part in the
// start part's place: the push token, issued once per install and kept.
package com.dianping.base.push.pushservice;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class f {

    private f() {
    }

    /** The push token of this install. */
    public static synchronized String f(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("push_sdk", Context.MODE_PRIVATE);
        String token = prefs.getString("token", null);
        if (token == null) {
            token = "push_" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("token", token).apply();
        }
        return token;
    }
}
