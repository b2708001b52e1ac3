package com.sankuai.meituan.common.net.httpDns;

import android.content.Context;
import android.util.Log;

import com.meituan.android.base.analyse.AnalyseConfig;
import com.meituan.android.httpdns.HttpDns;
import com.meituan.android.httpdns.HttpDnsLogger;
import com.meituan.android.httpdns.HttpDnsSettings;
import com.meituan.android.okhttp3dns.OkHttp3Dns;

import okhttp3.OkHttpClient;

/**
 * Sets the analytics identifier on HttpDnsSettings, wraps a new HttpDns in an OkHttp3Dns resolver,
 * and installs it on the given OkHttp builder. The same builder is returned for chaining.
 */
public class HttpDnsHelper {
    public static OkHttpClient.Builder applyHttpDns(OkHttpClient.Builder builder, Context context) {
        HttpDnsSettings.setIdentifier(AnalyseConfig.getInstance().getIdentifier());

        HttpDns httpDns = new HttpDns(null) {
            @Override
            public synchronized boolean shouldResolve(String str) {
                return super.shouldResolve(str);
            }
        };

        OkHttp3Dns.Builder dns = new OkHttp3Dns.Builder().httpDns(httpDns);
        // The logger is attached only in debug builds and tags each message with "[HTTPDNS]".
        if (AnalyseConfig.isDebug()) dns.logger(new HttpDnsLogger() {
            @Override
            public void log(String msg) {
                Log.d("OkHttp3Dns","[HTTPDNS]"+msg);
            }
        });

        builder.dns(dns.build(context));
        return builder;
    }
}
