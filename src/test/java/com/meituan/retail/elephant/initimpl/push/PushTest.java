package com.meituan.retail.elephant.initimpl.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dianping.base.push.pushservice.f;
import com.meituan.passport.LoginPageTest;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.init.DefaultSplashConfig;
import com.meituan.retail.elephant.initimpl.app.AppConfig2;
import com.meituan.retail.elephant.initimpl.network.NetworkInitializer;
import com.meituan.retail.tide.init.env.NetworkConfig;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The push stack as the start sets it up, with a user signed in and the mall server stand-in answering. */
public class PushTest extends LoginPageTest {
    private static final String PASS_THROUGH = "com.dianping.dpmtpush.RECEIVE_PASS_THROUGH_MESSAGE";
    private NotificationManager notifications;

    @Before
    public void startPush() throws Exception {
        Elephant.getInstance().register(new NetworkConfig());
        Elephant.getInstance().register(new DefaultSplashConfig() {
            @Override
            public int getPlaceholderIcon() {
                return android.R.drawable.sym_def_app_icon;
            }
        });
        new NetworkInitializer(true).init(app);
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        new PushInitializer().init(app);
        new PushReceiverInitializer().init(app);
        new PushTokenInitializer().init(app);
        new NotificationChannelInitializer().init(app);
        await(() -> !shadowOf(app).getReceiversForIntent(new Intent(PASS_THROUGH)).isEmpty());
        signIn("clerk", "clerk-pass");
    }

    /** Later tests in this sandbox see no push set-up: no push config, no token reports on login, no mall Retrofit. */
    @After
    public void stopPush() throws Exception {
        AppConfig2.getInstance().setSplashConfig(null);
        Field listeners = RetailAccountManager.class.getDeclaredField("mOnLoginSuccessListenerList");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(accountManager)).removeIf(listener -> listener instanceof TokenLoginListener);
        Field retrofit = Networks.class.getDeclaredField("contextRetrofit");
        retrofit.setAccessible(true);
        retrofit.set(null, null);
    }

    @Test
    public void tokenReportedAndAMessageShownWhoseTapIsReportedAndOpensItsPage() throws Exception {
        assertEquals("YOUR_PUSH_RELEASE_KEY", f.appKey);
        // reported on login, and when the SDK hands its token (again)
        await(() -> tokenReports() == 1);
        app.sendBroadcast(new Intent("com.dianping.dpmtpush.RECEIVE_TOKEN").setPackage(app.getPackageName()));
        await(() -> tokenReports() == 2);

        send(message("grocerytide://www.tide.example/order?id=7").toString());
        Notification shown = shadowOf(notifications).getNotification("msg-1".hashCode());
        assertEquals("tide.primary", shown.getChannelId());
        assertEquals("Order 7", shadowOf(shown).getContentTitle().toString());
        assertEquals("on its way", shadowOf(shown).getContentText().toString());

        long before = System.currentTimeMillis();
        shown.contentIntent.send();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("grocerytide://www.tide.example/order?id=7", opened.getDataString());
        assertEquals(app.getPackageName(), opened.getPackage());
        assertEquals(4, opened.getIntExtra("com.sankuai.waimai.router.from", 0));
        await(() -> stored("pushClicks") != null);
        Map<String, Object> click = this.<Map<String, Object>>stored("pushClicks").get(0);
        assertEquals("msg-1", click.get("pushmsgid"));
        assertEquals(2.0, click.get("action"));
        assertTrue(((Double) click.get("time")) >= before - 1000);
    }

    @Test
    public void messagesThatCantBeShownAreDropped() throws Exception {
        JSONObject noContent = message("grocerytide://www.tide.example/order?id=7");
        noContent.remove("content");
        send(noContent.toString());
        send("not json");
        send(message("https://elsewhere.example/").toString());
        accountManager.logout();
        send(message("grocerytide://www.tide.example/order?id=7").toString());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The reports of this install's push token for the signed-in user. */
    private long tokenReports() {
        List<Map<String, String>> reports = stored("mallPushTokens");
        return reports == null ? 0 : reports.stream().filter(report -> "token-clerk".equals(report.get("userToken"))
                && f.f(app).equals(report.get("pushToken")) && "android".equals(report.get("os"))).count();
    }

    private static JSONObject message(String url) throws Exception {
        return new JSONObject().put("url", url).put("pushmsgid", "msg-1").put("groupid", "g-1")
                .put("pushtoken", "pt-1").put("title", "Order 7").put("content", "on its way");
    }

    private void send(String message) {
        app.sendBroadcast(new Intent(PASS_THROUGH).setPackage(app.getPackageName()).putExtra("message", message));
        idle();
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> stored(String name) {
        return (List<T>) server.store().get(name);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(5);
        }
    }
}
