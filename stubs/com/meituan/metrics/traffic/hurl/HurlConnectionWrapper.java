// Stand-in for the metrics SDK's HttpURLConnection traffic wrapper (outside code). Traffic metrics are not gathered
// here: the connection is handed back as it is.
package com.meituan.metrics.traffic.hurl;

import java.net.URLConnection;

public final class HurlConnectionWrapper {
    private HurlConnectionWrapper() {
    }

    public static URLConnection wrap(URLConnection connection) {
        return connection;
    }
}
