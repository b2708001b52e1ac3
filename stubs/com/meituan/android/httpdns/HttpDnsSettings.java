// Stand-in for the HTTP-DNS client's settings (outside code): the device identifier its lookups are made for.
package com.meituan.android.httpdns;

public final class HttpDnsSettings {
    private static volatile String identifier;

    private HttpDnsSettings() {
    }

    public static void setIdentifier(String identifier) {
        HttpDnsSettings.identifier = identifier;
    }

    public static String getIdentifier() {
        return identifier;
    }
}
