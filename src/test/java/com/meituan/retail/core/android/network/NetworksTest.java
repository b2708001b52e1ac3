package com.meituan.retail.core.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.meituan.retail.android.model.abtest.AbTestStrategyResult;
import com.meituan.retail.c.android.app.config.ConfigMarker;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.c.android.network.api.ABTestService;
import com.meituan.retail.c.android.network.tunnel.TunnelCallFactory;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.tide.init.env.NetworkConfig;
import com.sankuai.meituan.retrofit2.Interceptor;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Request;
import server.StubServer;

/**
 * A service call through Networks as NetworkInitializer sets it up: the mall host, the tunnel call factory, the
 * interceptors, with the app's own ones from its NetworkConfig (as AppConfig2 hands them on).
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        final Map<String, Object> values = new HashMap<>();
        values.put("getMallUrl", "https://mall.shop.example/");
        values.put("getAppTag", "tide");
        values.put("isDebug", false);
        values.put("getPackageName", "com.meituan.grocery.tide");
        AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(),
                new Class[]{AppEnvironment.class}, (proxy, method, args) -> values.get(method.getName())), (ConfigMarker) null);
        NetworkParams params = new Params();
        NetworkParamsHolder.setParams(params);
        Networks.initialize(app, params, TunnelCallFactory.getCallFactory(app));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serviceCallCarriesCommonParamsTokenSiuaAndSignature() {
        BaseResponse2<AbTestStrategyResult, BaseError> response =
                Networks.getService(ABTestService.class).getStrategy("ab_c_home_layout", "device-1").toBlocking().single();

        assertEquals(0, response.getCode());
        assertTrue("old".equals(response.data.name) || "new".equals(response.data.name));
        Request sent = server.last("/polaris/abtest/strategy");
        assertEquals("mall.shop.example", sent.host());
        assertEquals("device-1", sent.query("identifier"));
        assertEquals("user-token", sent.header("t"));
        assertEquals("116.4,39.9", sent.header("location"));
        assertEquals("uuid-1", sent.query("uuid"));
        assertEquals("android", sent.query("utm_medium"));
        assertEquals("1001", sent.query("poi"));
        assertEquals("tide", sent.query("app_tag"));
        assertEquals("42", sent.query("userid"));
        assertNotNull(sent.query("__reqTraceID"));
        assertTrue(sent.header("siua").startsWith("siua-"));
        assertNotNull(sent.query("__skck"));
        assertEquals("user-token", sent.header("mall-passport-token"));
        assertEquals("passport-temp", sent.header("mall-login-type"));
    }

    private static class Params extends NetworkParams {
        @Override
        public String getToken2() {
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
        public long getUserId2() {
            return 42;
        }

        @Override
        public List<Interceptor> getInterceptors() {
            return new NetworkConfig().getInterceptors();
        }
    }
}
