package com.meituan.mmp.main;

import com.meituan.android.common.candy.CandyUtils;
import com.meituan.android.common.mtguard.MTGuard;
import com.meituan.mmp.lib.utils.HttpClientProvider;
import com.sankuai.meituan.common.net.okhttp3.SiuaHeaderInterceptor;
import com.sankuai.meituan.retrofit2.Interceptor;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The call factories the engine sends with.
 */
public class RequestClientFactory {
    /**
     * shark: the host's long-link capable factory (HostNetwork) when it gave one; otherwise, and for
     * plain requests, HTTP on the engine's own client.
     */
    public static RawCall.Factory getCallFactory(boolean shark) {
        RawCall.Factory hostFactory = HostNetwork.getCallFactory();
        if (shark && hostFactory != null) {
            return hostFactory;
        }
        return OkHttp3CallFactory.create(HttpClientProvider.getInstance().getOkHttpClient());
    }

    /**
     * The interceptors every request of the mini-program passes (http: not over the long link).
     * The host adds none here; the list is the caller's to extend.
     */
    public static List<Interceptor> getInterceptors(boolean http) {
        return new ArrayList<>();
    }

    /**
     * For the host's own apps: sign: the request signer's parameters on the URL; siua: the
     * device's user identification header.
     */
    public static List<Interceptor> getSecurityInterceptors(boolean sign, boolean siua) {
        List<Interceptor> interceptors = new ArrayList<>();
        if (siua) {
            interceptors.add(chain -> chain.proceed(chain.request().newBuilder()
                    .header("siua", SiuaHeaderInterceptor.encodeSiua(MTGuard.userIdentification(MMPEnvHelper.getContext()))).build()));
        }
        if (sign) {
            interceptors.add(chain -> {
                Request request = chain.request();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                if (request.body() != null) {
                    request.body().writeTo(body);
                }
                URI signed = CandyUtils.candyProcessorOther(MMPEnvHelper.getContext(), URI.create(request.url()), body.toByteArray(),
                        request.header("User-Agent"), request.header("Content-Type"), new HashMap<String, String>(), request.method(),
                        new HashMap<String, String>());
                return chain.proceed(signed == null ? request : request.newBuilder().url(signed.toString()).build());
            });
        }
        return interceptors;
    }
}
