/*
 * Builds and caches one raw call factory for tunnel requests that always uses the NV network. Its
 * network service gets TunnelInterceptor, which rewrites response status codes, plus extra
 * settings when AppDelegate reports one-key enabled. Its OkHttp client has a traffic hook,
 * 10-second timeouts and a TLS socket factory whose trust manager and hostname verifier are the
 * platform defaults.
 */
package com.meituan.retail.c.android.network.tunnel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.i;
import com.dianping.nvnetwork.q;
import com.meituan.metrics.traffic.reflection.e;
import com.meituan.retail.client.android.AppDelegate;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class TunnelCallFactory {
    private static RawCall.Factory callFactory;

    /**
     * Created on the first call and reused; a context passed later is ignored, and the NV flag is
     * fixed to true rather than depending on the URL.
     */
    public static RawCall.Factory getCallFactory(Context context) {
        if (callFactory == null) {
            Ok3NvCallFactory ok3NvCallFactory = Ok3NvCallFactory.create(createHttpClient(), createNetworkService(context));
            ok3NvCallFactory.setUseNVNetwork(true);
            callFactory = ok3NvCallFactory;
        }
        return callFactory;
    }

    private static i createNetworkService(Context context) {
        NVDefaultNetworkService.a builder = new NVDefaultNetworkService.a(context);
        e.a(builder);
        // Registering TunnelInterceptor on the service makes responses through this factory pass
        // through processResponse.
        builder = builder.a(new TunnelInterceptor());
        // The one-key settings apply only if the flag is on when the factory is first created;
        // toggling it later does not change the cached factory.
        if (AppDelegate.isOneKeyEnabled()) {
            builder = builder
                    .a(q.a())
                    .a(true);
        }
        return builder.a();
    }
    private static OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        com.meituan.metrics.traffic.reflection.OkHttp3TrafficHook.install(builder);
        builder.connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS);
        // Uses the platform default server certificate and host name checks
        builder.sslSocketFactory(createSslSocketFactory(), createTrustManager())
                .hostnameVerifier(HttpsURLConnection.getDefaultHostnameVerifier());
        return builder.build();
    }

    /**
     * Returns the first X509TrustManager from the default factory; init with a null KeyStore loads
     * the system trust store. Throws IllegalStateException when none is found or when setup fails,
     * after logging the failure.
     */
    private static X509TrustManager createTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager trustManager : factory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
        } catch (GeneralSecurityException e) {
            Log.e("network", "createTrustManager exception", e);
        }
        throw new IllegalStateException("No default X509TrustManager");
    }

    /**
     * Passing null key and trust managers to SSLContext.init makes it use the platform defaults.
     * If any of the caught exceptions occurs, it is logged and null is returned instead of a
     * factory.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory socketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            socketFactory = sc.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            Log.e("network", "createSSLSocketFactory exception", e);
        } catch (NullPointerException e) {
            Log.e("network", "createSSLSocketFactory exception", e);
        } catch (KeyManagementException e) {
            Log.e("network", "createSSLSocketFactory exception", e);
        } catch (IllegalStateException e) {
            Log.e("network", "createSSLSocketFactory exception", e);
        }
        return socketFactory;
    }

    private static class TrustAllX509TrustManager implements X509TrustManager {
        @Override
        @SuppressLint({"TrustAllX509TrustManager"})
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) {
        }

        @Override
        @SuppressLint({"TrustAllX509TrustManager"})
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }
    }

    @SuppressLint({"BadHostnameVerifier"})
    private static class TrustAllHostnameVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession sslSession) {
            return true;
        }
    }
}
