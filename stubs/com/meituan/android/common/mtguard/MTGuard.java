// Stand-in for the MTGuard security SDK (outside code; native). Smallest form the network interceptors need, written
// by the network part in the core part's place: the user identification ("siua") is an opaque id made once per process.
package com.meituan.android.common.mtguard;

import android.content.Context;

import java.nio.charset.Charset;
import java.util.UUID;

public final class MTGuard {
    private static final byte[] IDENTIFICATION = ("siua-" + UUID.randomUUID()).getBytes(Charset.forName("UTF-8"));

    private MTGuard() {
    }

    public static byte[] userIdentification() {
        return IDENTIFICATION.clone();
    }

    public static byte[] userIdentification(Context context) {
        return userIdentification();
    }
}
