package com.meituan.retail.sdk.android.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.Arguments;
import com.meituan.android.common.statistics.InnerDataBuilder.DataKeyUtils;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.dispatcher.DispatchManager;
import com.meituan.android.common.statistics.dispatcher.EventFilter;
import com.meituan.android.common.statistics.dispatcher.EventListener;
import com.meituan.android.common.statistics.utils.StatisticsUtils;
import com.meituan.retail.c.android.mrn.bridges.LXReporterModule;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.statistics.StatisticsInit;
import com.meituan.retail.elephant.initimpl.statistics.StorageInit;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.env.LoginInitConfig;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportUtilsTest {
    private static final String CID = "c_z8yn8yqf";

    private StubServer server;
    private Application app;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        // the app's settings and the start's tasks that come before the statistics one
        Elephant.getInstance().register(new AppSettings(app));
        Elephant.getInstance().register(new LoginInitConfig());
        new StorageInit(true).init(app);
        new AppDelegateInitializer().init(app);
        new AccountInitializer(true).init(app);
        new StatisticsInit().init(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static JSONObject next(BlockingQueue<JSONObject> events) throws InterruptedException {
        JSONObject event = events.poll(5, TimeUnit.SECONDS);
        assertTrue(event != null);
        return event.optJSONObject("evs");
    }

    @Test
    public void theReactPagesPageViewsViewsAndClicksReachTheStatisticsListeners() throws Exception {
        final BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        DispatchManager.getInstance().register(new EventFilter(null, null, new HashSet<>(Collections.singleton(CID)),
                null, null, null, null), new EventListener() {
            @Override
            public void onEvent(JSONObject event) {
                events.add(event);
            }
        });
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        String pageKey = StatisticsUtils.generatePageInfoKey(page);
        // as the app's pages do when they start
        ReportContext.getInstance().setIdentity(pageKey, CID);
        ReactApplicationContext context = new ReactApplicationContext(app);
        context.onHostResume(page);
        LXReporterModule reporter = new LXReporterModule(context);
        WritableMap params = Arguments.createMap();
        params.putString("sku_id", "7");

        reporter.pageView(params);
        reporter.viewEvent(CID, "b_goods_mv", params);
        reporter.clickEvent(CID, "b_buy_mc", params);

        JSONObject pageView = next(events);
        assertEquals("PV", pageView.getString("nm"));
        assertEquals("7", pageView.getJSONObject("val_lab").getString("sku_id"));
        assertTrue(pageView.getJSONObject("val_lab").has("traceids"));
        JSONObject view = next(events);
        assertEquals("MV", view.getString("nm"));
        assertEquals("b_goods_mv", view.getString("val_bid"));
        assertEquals("market", view.getJSONObject("val_lab").getString("environment"));
        JSONObject click = next(events);
        assertEquals("MC", click.getString("nm"));
        assertEquals("b_buy_mc", click.getString("val_bid"));
        assertEquals(pageKey, click.getString(DataKeyUtils.KEY));
        assertNull(events.poll(300, TimeUnit.MILLISECONDS));
        // the shop channel's click also goes to the "chaoshi" tag
        assertEquals("b_buy_mc", StatisticsManager.getChannel().getTags().getJSONObject("chaoshi")
                .getJSONObject(CID).getString("val_bid"));
    }
}
