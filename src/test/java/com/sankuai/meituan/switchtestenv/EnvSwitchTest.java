package com.sankuai.meituan.switchtestenv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.meituan.retail.tide.net.RawCallFactoryProvider;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.callfactory.ok3nv.Ok3NvCallFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EnvSwitchTest {
    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        server = StubServer.start();
        server.point(app);
    }

    @After
    public void tearDown() {
        EnvSwitchManager.resetEnv();
        server.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(condition.call());
    }

    private String hostOf(String url) throws Exception {
        return hostOf(app, server, url);
    }

    /** The host the app's request (through its own call factory, on the okhttp3 chain) was sent to. */
    static String hostOf(Application app, StubServer server, String url) throws Exception {
        Ok3NvCallFactory factory = (Ok3NvCallFactory) RawCallFactoryProvider.getCallFactory(app);
        factory.setUseNVNetwork(false);
        factory.get(new Request.Builder().url(url).build()).execute();
        return server.received().get(server.received().size() - 1).host();
    }

    @Test
    public void anEnvironmentPickedOnTheScreenTakesTheAppsRequests() throws Exception {
        DevOnekeySwitchTestEnvActivity screen = Robolectric.buildActivity(DevOnekeySwitchTestEnvActivity.class).setup().get();
        final ListView list = (ListView) screen.findViewById(EnvSwitchResources.id.list);
        await(() -> list.getAdapter().getCount() == 2);

        shadowOf(list).performItemClick(1);
        assertEquals(4, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        await(() -> list.getAdapter().getCount() == 2 && list.getAdapter().getItem(0) instanceof EnvSwitchManager.ModuleEnvItem);
        ((EditText) screen.findViewById(EnvSwitchResources.id.editurl)).setText("dingdan");
        assertEquals(1, list.getAdapter().getCount());

        assertEquals("api.stable.test.example", hostOf("https://api.shop.example/api/goods?id=1"));
        assertEquals("order.stable.test.example", hostOf("https://order.shop.example/api/order"));
        assertEquals(1, EnvSwitchManager.getSavedEnvId());
    }

    @Test
    public void aOneKeySwitchByIdToastsTheResult() throws Exception {
        Robolectric.buildActivity(DevOnekeySwitchTestEnvActivity.class,
                new Intent(app, DevOnekeySwitchTestEnvActivity.class).putExtra("envId", 11)).setup();
        await(() -> EnvSwitchManager.getSavedEnvId() == 11);
        assertEquals("pay.paytest.test.example", hostOf("https://pay.shop.example/cashier"));
        assertEquals("passport.wpt.test.corp.example", hostOf("https://passport.shop.example/login"));
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Switched to environment 11", ShadowToast.getTextOfLatestToast());

        Robolectric.buildActivity(DevOnekeySwitchTestEnvActivity.class,
                new Intent(app, DevOnekeySwitchTestEnvActivity.class).putExtra("envId", 99)).setup();
        await(() -> "Could not switch to environment 99".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, EnvSwitchManager.getSavedEnvId());
    }

    @Test
    public void theLongestPrefixWinsAndIdRulesCarryTheWholeId() {
        EnvSwitchManager.setContext(app);
        EnvSwitchManager.setForwardRules(new HashSet<>(Arrays.asList(
                "https://api.shop.example=>https://api.test.example",
                "https://api.shop.example/v2=>https://v2.test.example",
                "https://m.shop.example/shop/{id}=>https://m.test.example/store/{id}")));

        assertEquals("https://v2.test.example/goods", EnvSwitchManager.rewriteUrl(app, "https://api.shop.example/v2/goods"));
        assertEquals("https://api.test.example/v1", EnvSwitchManager.rewriteUrl(app, "https://api.shop.example/v1"));
        assertEquals("https://m.test.example/store/123", EnvSwitchManager.rewriteUrl(app, "https://m.shop.example/shop/123"));
        assertEquals("https://other.example/a", EnvSwitchManager.rewriteUrl(app, "https://other.example/a"));
    }
}
