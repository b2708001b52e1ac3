package com.meituan.mmp.main;

import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The host's network for the mini-program's requests: its call factory (with the long-link
 * channel) and whether that channel may be used.
 */
public class HostNetwork {
    private static volatile RawCall.Factory callFactory;
    private static volatile boolean sharkEnabled;

    public static void setCallFactory(RawCall.Factory factory) {
        callFactory = factory;
    }

    public static void setSharkEnabled(boolean enabled) {
        sharkEnabled = enabled;
    }

    public static RawCall.Factory getCallFactory() {
        return callFactory;
    }

    public static boolean isSharkEnabled() {
        return sharkEnabled;
    }
}
