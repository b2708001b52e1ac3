package com.meituan.retail.tide.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.retail.c.android.model.base.BaseError;
import com.meituan.retail.c.android.model.base.BaseResponse2;
import com.meituan.retail.tide.model.BaseResponse;
import com.meituan.retail.tide.push.CallbackModel;
import com.meituan.retail.tide.update.AppUpdate;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import server.StubServer;

/** The tide clients (manager menu, push token report, update check) against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TideApisTest {
    @Rule
    public final TideAppRule tide = new TideAppRule();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(tide.app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void managerListsTheAppsOfTheTokenAndRefusesAnUnknownOne() {
        BaseResponse<Map<String, List<Object>>> menu = ManagerApi.getManagerService().getAppList("token-clerk").toBlocking().single();
        assertEquals(0, menu.code);
        assertEquals(1, menu.data.get("apps").size());
        assertEquals("passport-temp", server.last("/api/auth/upm/get/cusMenus/dxapp").header("mall-login-type"));

        assertEquals(5, ManagerApi.getManagerService().getAppList("token-unknown").toBlocking().single().code);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushTokenIsReportedWithThePassportToken() {
        CallbackModel model = new CallbackModel();
        model.appName = "clove";
        model.pushToken = "push-1";
        BaseResponse2<String, BaseError> reply = PushApi.getPushService().reportPushToken("token-clerk", model).toBlocking().single();
        assertEquals(0, reply.code);
        Map<String, Object> kept = ((List<Map<String, Object>>) server.store().get("pushTokens")).get(0);
        assertEquals("push-1", kept.get("pushToken"));
        assertEquals("token-clerk", kept.get("passportToken"));
        assertEquals("passport-temp", server.last("/efficiency/dingxiang/reportpushtoken").header("mall-login-type"));
    }

    @Test
    public void updateCheckOffersTheNewestReleaseAndForcesItBelowItsMinimum() {
        AppUpdate.VersionInfo info = UpdateApi.getUpdateService()
                .checkUpdate("Android", 100, "tide", "grocery_retail_clove", 0L, -1L, 35).toBlocking().single().versioninfo;
        assertTrue(info.isUpdated);
        assertEquals("1.2.0", info.versionname);
        assertEquals(0, info.forceupdate);
        assertEquals(server.url() + "files/grocery-tide-1.2.0.apk", info.appurl);
        assertEquals("100", server.last("/appupdate/legacy/appstatus").query("version"));

        info = UpdateApi.getUpdateService()
                .checkUpdate("Android", 90, "tide", "grocery_retail_clove", 0L, -1L, 35).toBlocking().single().versioninfo;
        assertTrue(info.isUpdated);
        assertFalse(info.forceupdate == 0);
    }
}
