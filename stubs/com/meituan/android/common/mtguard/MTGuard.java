// Stand-in for the MTGuard security SDK (outside code; native): no risk-control service here, so it
// keeps the app key, builds the device data from what the app tells it, has no server-issued
// fingerprint id to give, and its user identification ("siua") is an opaque id made once per process.
package com.meituan.android.common.mtguard;

import android.content.Context;

import com.meituan.android.common.dfingerprint.DFPIdCallBack;
import com.meituan.android.common.dfingerprint.DFPInfoProvider;

import java.nio.charset.Charset;
import java.util.UUID;

public final class MTGuard {
    private static final byte[] IDENTIFICATION = ("siua-" + UUID.randomUUID()).getBytes(Charset.forName("UTF-8"));
    private static String appKey;

    private MTGuard() {
    }

    public static void init(Context context, String key, String... assets) {
        appKey = key;
    }

    /** The device data the app passes on with sign-in and pay requests. */
    public static String deviceFingerprintData(DFPInfoProvider provider) {
        return "uuid=" + provider.getUUID() + "&channel=" + provider.getChannel() + "&business=" + provider.business()
                + "&source=" + provider.source() + "&app=" + appKey;
    }

    /** The fingerprint id comes from the risk-control server, which can't be reached. */
    public static void deviceFingerprintID(DFPInfoProvider provider, DFPIdCallBack callback) {
        callback.onFailed(-1, "no fingerprint server");
    }

    public static byte[] userIdentification() {
        return IDENTIFICATION.clone();
    }

    public static byte[] userIdentification(Context context) {
        return userIdentification();
    }
}
