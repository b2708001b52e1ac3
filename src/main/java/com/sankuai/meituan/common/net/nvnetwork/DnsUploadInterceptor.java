package com.sankuai.meituan.common.net.nvnetwork;

import com.dianping.nvnetwork.Interceptor;
import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.sankuai.meituan.common.net.DnsCache;
import com.sankuai.meituan.common.net.NetworkMonitor;
import com.sankuai.meituan.retrofit2.HttpUrl;

import java.util.List;

/**
 * Before each request, resolves every IP of the URL's host with a blocking system lookup and hands
 * the host and list to NetworkMonitor.uploadDNS. The list is null if the lookup failed. The
 * request itself proceeds unchanged.
 */
public class DnsUploadInterceptor implements Interceptor {
    private NetworkMonitor uploader;

    @Override
    public rx.Observable<Response> intercept(Interceptor.Chain chain) {
        Request request = chain.request();
        HttpUrl httpUrl = HttpUrl.parse(request.url());
        String host = httpUrl.host();
        final List<String> extraIps = DnsCache.resolveAll(host);
        // The NetworkMonitor singleton is fetched on first use and then kept in the field.
        if (uploader == null) {
            uploader = NetworkMonitor.getInstance();
        }
        uploader.uploadDNS(host, extraIps);
        return chain.proceed(request);
    }
}
