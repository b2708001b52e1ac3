// Stand-in for the HTTP-DNS client (outside code). Its DNS-over-HTTP server can't be had: names it should resolve
// (host names, not addresses or local names) are looked up by the system resolver.
package com.meituan.android.httpdns;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class HttpDns {
    /** server: the HTTP-DNS server's URL, or null for the default one. */
    public HttpDns(String server) {
    }

    public boolean shouldResolve(String host) {
        return host != null && !host.isEmpty() && !host.equals("localhost")
                && !host.matches("[0-9.]+") && !host.contains(":");
    }

    public List<InetAddress> lookup(String host) throws UnknownHostException {
        return Arrays.asList(InetAddress.getAllByName(host));
    }
}
