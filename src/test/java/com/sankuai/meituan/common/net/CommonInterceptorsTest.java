package com.sankuai.meituan.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.CIPStorageType;
import com.meituan.retail.tide.net.RawCallFactoryProvider;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.Reply;
import server.Request;
import server.StubServer;

/** The common interceptors as RawCallFactoryProvider joins them, on the NV chain and on the okhttp3 chain. */
@RunWith(RobolectricTestRunner.class)
public class CommonInterceptorsTest {
    private StubServer server;
    private Ok3NvCallFactory factory;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        server = StubServer.start();
        server.route("GET", "/api/{version}/menu", request -> Reply.json("{\"code\":0}"));
        server.point(app);
        factory = (Ok3NvCallFactory) RawCallFactoryProvider.getCallFactory(app);
        CIPStorageCenter.instance(app, app.getPackageName() + "_preferences").putString("acceptcheck",
                "{\"/api/v1/\":{\"name\":\"menu\",\"value\":\"/api/v2/\"}}", CIPStorageType.DEFAULT);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Request send() throws Exception {
        com.sankuai.meituan.retrofit2.Request request = new com.sankuai.meituan.retrofit2.Request.Builder()
                .url("https://managergrocery.shop.example/api/v1/menu?q=1").build();
        assertEquals(200, factory.get(request).execute().code());
        Request sent = server.last("/api/v2/menu");
        assertNotNull("the URL rule sent v1 to v2", sent);
        assertEquals("managergrocery.shop.example", sent.host());
        assertEquals("1", sent.query("q"));
        assertTrue(sent.header("siua").startsWith("siua-"));
        assertNotNull(sent.query("__skck"));
        assertNotNull(sent.header("pragma-mtid"));
        assertTrue(ShadowLog.getLogsForTag("cat").get(0).msg.contains("host=127.0.0.1"));
        return sent;
    }

    @Test
    public void nvChainMocksRewritesSignsAndReports() throws Exception {
        factory.setUseNVNetwork(true);
        Request sent = send();
        assertEquals("Android " + Build.VERSION.RELEASE, sent.header("pragma-os"));
    }

    @Test
    public void okHttpChainAlsoAddsTheTraceId() throws Exception {
        factory.setUseNVNetwork(false);
        Request sent = send();
        assertNotNull(sent.query("__reqTraceID"));
        assertFalse(sent.header("pragma-os").isEmpty());
    }
}
