package com.meituan.retail.core.android.network;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.util.Pair;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.app.config.ConfigMarker;
import com.meituan.retail.c.android.network.tunnel.TunnelCallFactory;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.tide.init.env.NetworkConfig;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Starts the backend and sets the network up as NetworkInitializer does (mall host, tunnel call factory, params). */
public final class NetworksSetup {
    private NetworksSetup() {
    }

    public static StubServer start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        server.point(app);
        final Map<String, Object> values = new HashMap<>();
        values.put("getMallUrl", "https://mall.shop.example/");
        values.put("getAppTag", "tide");
        values.put("isDebug", false);
        values.put("getPackageName", "com.meituan.grocery.tide");
        AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(),
                new Class[]{AppEnvironment.class}, (proxy, method, args) -> values.get(method.getName())),
                new ConfigMarker() {
                    @Override
                    public String getBaseUrl() {
                        return "https://mall.shop.example/";
                    }

                    @Override
                    public String getQQAppId() {
                        return "";
                    }
                });
        SecurePreferences.getInstance().init(app, "main", "tide");
        RetailAccountManager.getInstance().initOnLibrary(app);
        NetworkParams params = new Params();
        NetworkParamsHolder.setParams(params);
        Networks.initialize(app, params, TunnelCallFactory.getCallFactory(app));
        return server;
    }

    /** Runs the main looper until the reference is set (ResponseSubscriber answers there). */
    public static <T> T await(AtomicReference<T> result) throws InterruptedException {
        for (int i = 0; i < 1000 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return result.get();
    }

    private static class Params extends NetworkParams {
        @Override
        public String getToken() {
            return "user-token";
        }

        @Override
        public Pair<Double, Double> getLocation() {
            return new Pair<>(116.4, 39.9);
        }

        @Override
        public Pair<Double, Double> getDeliveryLocation() {
            return new Pair<>(0d, 0d);
        }

        @Override
        public String getTraceIds() {
            return "";
        }

        @Override
        public String getUuid() {
            return "uuid-1";
        }

        @Override
        public String getXuuid() {
            return "local-1";
        }

        @Override
        public String getUtmTerm() {
            return "1.0";
        }

        @Override
        public long getCi() {
            return 1;
        }

        @Override
        public long getUci() {
            return 1;
        }

        @Override
        public long getPoi() {
            return 1001;
        }

        @Override
        public long getUserId() {
            return 42;
        }

        @Override
        public List<Interceptor> getInterceptors() {
            return new NetworkConfig().getInterceptors();
        }
    }
}
