// Stand-in for the HTTP-DNS okhttp3 resolver (outside code): names the HTTP-DNS client should resolve go to it, the
// rest to the system resolver; each lookup is logged when a logger is set.
package com.meituan.android.okhttp3dns;

import android.content.Context;

import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.HttpDnsLogger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import okhttp3.Dns;

public final class OkHttp3Dns implements Dns {
    private final HttpDns httpDns;
    private final HttpDnsLogger logger;

    private OkHttp3Dns(Builder builder) {
        httpDns = builder.httpDns;
        logger = builder.logger;
    }

    @Override
    public List<InetAddress> lookup(String host) throws UnknownHostException {
        boolean http = httpDns != null && httpDns.shouldResolve(host);
        List<InetAddress> addresses = http ? httpDns.lookup(host) : Dns.SYSTEM.lookup(host);
        if (logger != null) {
            logger.log((http ? "httpdns " : "system ") + host + " -> " + addresses);
        }
        return addresses;
    }

    public static final class Builder {
        private HttpDns httpDns;
        private HttpDnsLogger logger;

        public Builder httpDns(HttpDns httpDns) {
            this.httpDns = httpDns;
            return this;
        }

        public Builder logger(HttpDnsLogger logger) {
            this.logger = logger;
            return this;
        }

        public OkHttp3Dns build(Context context) {
            return new OkHttp3Dns(this);
        }
    }
}
