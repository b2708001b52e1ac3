// Stand-in for the cipstorage SDK's set-up and its plain store by channel (outside code): a CIPStorageCenter channel.
package com.meituan.android.cipstorage;

import android.content.Context;

public final class c {
    private final CIPStorageCenter store;

    private c(CIPStorageCenter store) {
        this.store = store;
    }

    /** Nothing to set up: channels are opened when asked for. */
    public static void a(Context context) {
    }

    public static c a(Context context, String channel) {
        return new c(CIPStorageCenter.instance(context, channel));
    }

    public boolean b(String key, boolean def) {
        return store.getBoolean(key, def);
    }
}
