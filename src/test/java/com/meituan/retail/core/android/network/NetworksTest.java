package com.meituan.retail.core.android.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.android.model.abtest.AbTestStrategyResult;
import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.network.api.ABTestService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Reply;
import server.Request;
import server.StubServer;

/**
 * A service call through Networks as NetworkInitializer sets it up (mall host, tunnel call factory, the interceptors
 * with the app's own from its NetworkConfig), answered through ResponseSubscriber.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworksTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NetworksSetup.start();
        server.route("GET", "/polaris/abtest/strategy", request -> {
            switch (request.query("testKey")) {
                case "busy": return Reply.text(503, "busy");
                case "garbled": return Reply.json("{\"code\":0,\"data\":");
                case "expired": return Reply.json("{\"code\":5,\"error\":{\"msg\":\"login expired\",\"showMsg\":\"Please sign in again\"}}");
                default: return Reply.json("{\"code\":0,\"data\":{\"name\":\"new\",\"ratio\":\"80\"}}");
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** onResponse's data or onFailed's FailResult. */
    private Object call(String key) throws InterruptedException {
        final AtomicReference<Object> result = new AtomicReference<>();
        Networks.getService(ABTestService.class).getStrategy(key, "device-1").subscribe(
                new ResponseSubscriber<AbTestStrategyResult, BaseError>() {
                    @Override
                    public void onResponse(AbTestStrategyResult response) {
                        result.set(response);
                    }

                    @Override
                    public void onFailed(FailResult<BaseError> failResult) {
                        result.set(failResult);
                    }
                });
        return NetworksSetup.await(result);
    }

    @Test
    public void serviceCallCarriesCommonParamsTokenSiuaAndSignature() throws Exception {
        assertEquals("new", ((AbTestStrategyResult) call("ab_c_home_layout")).name);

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

    @Test
    public void serverErrorCodeGivesTheServerError() throws Exception {
        FailResult<?> failed = (FailResult<?>) call("expired");
        assertEquals(5, failed.code);
        assertEquals("Please sign in again", failed.resolveMessage("default"));
    }

    @Test
    public void httpErrorBadJsonAndNoServerAreNetworkFailures() throws Exception {
        for (String key : new String[]{"busy", "garbled"}) {
            FailResult<?> failed = (FailResult<?>) call(key);
            assertEquals(-2, failed.code);
            assertNotNull(failed.throwable);
            assertNull(failed.error);
        }
        server.stop();
        FailResult<?> offline = (FailResult<?>) call("ab_c_home_layout");
        assertEquals(-2, offline.code);
        assertEquals("The network is not connected, please check it and try again", offline.getDefaultMessage());
    }
}
