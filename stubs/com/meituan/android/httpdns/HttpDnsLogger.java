// Stand-in for the HTTP-DNS client's log sink (outside code).
package com.meituan.android.httpdns;

public interface HttpDnsLogger {
    void log(String msg);
}
