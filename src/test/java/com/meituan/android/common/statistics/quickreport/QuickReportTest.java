package com.meituan.android.common.statistics.quickreport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.android.common.statistics.StatisticsCore;
import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.StatisticsManagerTest;
import com.meituan.android.common.statistics.utils.EncodeUtils;
import com.meituan.android.common.statistics.utils.FileUtils;

import com.google.gson.JsonArray;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class QuickReportTest {
    private StubServer server;

    @After
    public void stop() {
        server.stop();
    }

    private static void await(String what, java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
        }
        assertTrue(what, condition.call());
    }

    private static String bid(JsonArray batch, int index) {
        return batch.get(index).getAsJsonObject().getAsJsonObject("evs").get("val_bid").getAsString();
    }

    @Test
    public void theConfigIsFetchedAtStartCachedEncodedAndItsEventsAreSentAtOnce() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        // a start earlier in this JVM (another test's) keeps its config in memory, and this start must fetch its own
        await("earlier report done", () -> !QuickReportController.reporting);
        Field config = QuickReportController.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(QuickReportController.getInstance(), null);

        StatisticsManager.init(app, StatisticsManagerTest.environment("42"));
        await("config cached", () -> FileUtils.exists(app, "quick") && QuickReportController.getInstance().getConfig() != null);

        assertEquals("quick_report_v2.json", QuickReportController.getInstance().getConfig().getFileName());
        assertEquals("tide", server.last("/delivery/api/configFile").query("appName"));
        String cached = FileUtils.read(app, "quick");
        assertFalse(cached.contains("quick_report_v2"));
        assertEquals(1, new JSONObject(EncodeUtils.decode(cached)).getInt("localVer"));

        StatisticsManager.getChannel("shop").writeModelClick("page", "b_other", null, "c_cart");
        StatisticsManager.getChannel("shop").writeModelClick("page", "b_pay_success", null, "c_cart");
        await("quick event sent", () -> server.last("/statistics/events") != null);
        JsonArray sent = server.last("/statistics/events").json().getAsJsonArray();
        assertEquals("b_other", bid(sent, sent.size() - 2));
        assertEquals("b_pay_success", bid(sent, sent.size() - 1));

        StatisticsManager.getChannel("shop").writeModelClick("page", "b_other", null, "c_cart");
        StatisticsCore.getInstance().flush();
        await("flushed", () -> server.received().stream().filter(r -> r.path().equals("/statistics/events")).count() == 2);
        assertNotNull(server.last("/statistics/events"));
    }
}
