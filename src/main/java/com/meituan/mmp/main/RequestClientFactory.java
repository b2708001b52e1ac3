package com.meituan.mmp.main;

import com.meituan.mmp.lib.utils.HttpClientProvider;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

/**
 * The call factories the engine sends with.
 */
public class RequestClientFactory {
    /**
     * shark: the host's long-link capable factory (main.i) when it gave one; otherwise, and for
     * plain requests, HTTP on the engine's own client.
     */
    public static RawCall.Factory getCallFactory(boolean shark) {
        RawCall.Factory hostFactory = i.getCallFactory();
        if (shark && hostFactory != null) {
            return hostFactory;
        }
        return OkHttp3CallFactory.create(HttpClientProvider.getInstance().getOkHttpClient());
    }
}
