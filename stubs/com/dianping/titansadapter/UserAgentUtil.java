// Stand-in for the Titans adapter: the user agent the web container gives its pages.
package com.dianping.titansadapter;

public final class UserAgentUtil {
    private static volatile String userAgent = "";

    public static String getUserAgent() {
        return userAgent;
    }

    public static void setUserAgent(String agent) {
        userAgent = agent;
    }
}
