/*
 * Before each request is sent, resolves the request's host through DnsCache and reports the host
 * and its resolved addresses to NetworkMonitor. The chain then continues with the request
 * unchanged.
 */
package com.sankuai.meituan.common.net.okhttp3;

import com.sankuai.meituan.common.net.DnsCache;
import com.sankuai.meituan.common.net.NetworkMonitor;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class DnsUploadInterceptor implements Interceptor {

    private NetworkMonitor dnsReporter;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String host = request.url().host();
        List<String> ipList = DnsCache.resolveAll(host);
        // The monitor is fetched on the first intercept and reused after that.
        if (dnsReporter == null) {
            dnsReporter = NetworkMonitor.getInstance();
        }
        dnsReporter.uploadDNS(host, ipList);
        return chain.proceed(request);
    }
}
