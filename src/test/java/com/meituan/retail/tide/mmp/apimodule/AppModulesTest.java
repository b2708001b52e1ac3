package com.meituan.retail.tide.mmp.apimodule;

import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.meituan.android.cashier.CashierActivity;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.api.ApiRegistry;
import com.meituan.mmp.lib.api.auth.AuthManager;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.tide.init.env.AppSettings;

import com.meituan.android.common.statistics.StatisticsManager;
import com.meituan.android.common.statistics.StatisticsManagerTest;
import com.meituan.android.common.statistics.dispatcher.DispatchManager;
import com.meituan.android.common.statistics.dispatcher.EventFilter;
import com.meituan.android.common.statistics.utils.FileUtils;
import com.meituan.android.common.statistics.utils.PreferenceStore;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The app's own mini-program APIs, registered as MiniProgramInitCreator registers them, called
 * through the bridge of a launched mini-program.
 */
@RunWith(RobolectricTestRunner.class)
public class AppModulesTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private ActivityController<HeraActivity> controller;
    private AppEngine engine;

    @Before
    public void setUp() {
        ApiRegistry registry = new ApiRegistry();
        registry.mtCheckSessionProvider = CheckSessionModule::new;
        registry.openLocationProvider = OpenLocationModule::new;
        registry.getUserInfoProvider = UserInfoModule::new;
        registry.mtRequestPaymentProvider = PaymentModule::new;
        registry.registerApis();
        RfScanModule rfScan = new RfScanModule(MMPEnvHelper.registerCustomEvent("onRfScanResult"));
        for (String name : new String[]{"startSingleRfScan", "startAutoRfScan", "stopAutoRfScan", "registerRfScan", "unregisterRfScan"}) {
            MMPEnvHelper.registerCustomApi(name, null, () -> rfScan);
        }
        ReportModule report = new ReportModule();
        for (String name : new String[]{"reportAnalytics", "setLxTag", "getLxEnvironment"}) {
            MMPEnvHelper.registerCustomApi(name, null, () -> report);
        }
        MMPEnvHelper.registerCustomApi("reportLog", null, LoganLogModule::new);
        MMPEnvHelper.registerCustomApi("writeLog", null, LoganLogModule::new);
        controller = host.launch(new Intent());
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
    }

    private void signIn() {
        User user = new User();
        user.id = 10002;
        user.token = "token-clerk";
        user.username = "clerk";
        user.mobile = "13800000002";
        UserCenter.getInstance(host.app).loginSuccess(user, 1);
    }

    @Test
    public void sessionAndUserInfoFollowTheSignIn() throws Exception {
        UserCenter.getInstance(host.app).logout();
        assertEquals("{\"errMsg\":\"mtCheckSession:fail\"}", call(engine, "mtCheckSession", "{}"));
        AuthManager.saveScopeStatus(host.app, MmpTestHost.APP_ID, "scope.userInfo", true);
        assertEquals("{\"errMsg\":\"getUserInfo:fail\"}", call(engine, "getUserInfo", "{}"));

        signIn();
        assertEquals("{\"errMsg\":\"mtCheckSession:ok\"}", call(engine, "mtCheckSession", "{}"));
        JSONObject info = new JSONObject(call(engine, "getUserInfo", "{}"));
        assertEquals("token-clerk", info.getString("token"));
        assertEquals("clerk", info.getJSONObject("userInfo").getString("nickName"));
        assertEquals(10002, info.getJSONObject("userInfo").getLong("userId"));
    }

    @Test
    public void openLocationShowsThePlaceOnTheMapPage() throws Exception {
        assertEquals("{\"errMsg\":\"openLocation:ok\"}", call(engine, "openLocation",
                "{\"latitude\":39.9,\"longitude\":116.4,\"name\":\"Store\",\"address\":\"1 Road\",\"scale\":16}"));
        Intent map = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Uri.parse("exampleapp://www.app.example/map/poi"), map.getData());
        JSONObject poi = new JSONObject(map.getStringExtra("poi"));
        assertEquals(116.4, poi.getDouble("lng"), 0);
        assertEquals("Store", poi.getString("name"));
    }

    private Intent startPayment(String key) {
        bridge(engine).invokeHandler("mtRequestPayment", "{\"tradeno\":\"T1\",\"payToken\":\"pt-1\"}", key);
        waitFor("cashier", () -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        return shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    }

    private String cashierAnswers(String key, Intent cashier, int resultCode, Intent data) {
        shadowOf(controller.get()).receiveResult(cashier, resultCode, data);
        controller.pause().resume();
        return MmpTestHost.answer(engine, key);
    }

    @Test
    public void paymentGoesToTheCashierAndIsPaidOnlyWhenItSaysSo() throws Exception {
        assertEquals("{\"errMsg\":\"mtRequestPayment:fail\"}", call(engine, "mtRequestPayment", "{\"tradeno\":\"T1\"}"));
        Intent cashier = startPayment("unpaid");
        assertEquals(CashierActivity.class.getName(), host.app.getPackageManager().resolveActivity(cashier, 0).activityInfo.name);
        assertEquals("T1", cashier.getData().getQueryParameter("trade_number"));
        assertEquals("tradeNo=T1, payToken=pt-1", cashier.getData().getQueryParameter("extra_data"));
        assertEquals("{\"errMsg\":\"mtRequestPayment:fail\"}",
                cashierAnswers("unpaid", cashier, CashierActivity.RESULT_FAILED, new Intent().putExtra("result", 0)));
        assertEquals("{\"errMsg\":\"mtRequestPayment:cancel\"}", cashierAnswers("quit", startPayment("quit"), Activity.RESULT_CANCELED, null));
        JSONObject paid = new JSONObject(cashierAnswers("paid", startPayment("paid"), Activity.RESULT_OK,
                new Intent().putExtra("result", 1).putExtra("extra_data", "x")));
        assertEquals(1, paid.getInt("status"));
        assertEquals("mtRequestPayment:ok", paid.getString("errMsg"));
    }

    @Test
    public void rfScanSetsUpTheScannerAndForwardsItsResults() throws Exception {
        assertEquals("{\"errMsg\":\"registerRfScan:ok\"}", call(engine, "registerRfScan", "{\"prefix\":\"<\",\"interval\":2}"));
        List<Intent> sent = shadowOf(host.app).getBroadcastIntents();
        Intent settings = sent.stream().filter(i -> "com.android.scanner.service_settings".equals(i.getAction())).findFirst().get();
        assertEquals("<", settings.getStringExtra("prefix"));
        assertTrue(settings.getBooleanExtra("sound_play", false));
        assertEquals("{\"errMsg\":\"startAutoRfScan:ok\"}", call(engine, "startAutoRfScan", "{}"));
        Intent key = shadowOf(host.app).getBroadcastIntents().stream().filter(i -> "com.eastaeon.floatingbutton.KEY_DOWN".equals(i.getAction())).findFirst().get();
        assertEquals("startScan", key.getStringExtra("command"));

        host.app.sendBroadcast(new Intent("com.android.sankuai.mmp.server.scannerservice.broadcast").putExtra("scannerData", "6901234"));
        waitFor("scan result", () -> !scripts(engine, "onRfScanResult").isEmpty());
        assertEquals("6901234", eventData(scripts(engine, "onRfScanResult").get(0)).getString("data"));
        assertEquals("{\"errMsg\":\"unregisterRfScan:ok\"}", call(engine, "unregisterRfScan", "{}"));
        host.app.sendBroadcast(new Intent("com.android.sankuai.mmp.server.scannerservice.broadcast").putExtra("scannerData", "2"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, scripts(engine, "onRfScanResult").size());
    }

    @Test
    public void analyticsGoToTheStatisticsChannelWithTheTagsSet() throws Exception {
        // a current quick-report config: nothing to fetch at start
        PreferenceStore.getInstance(host.app).updateQuickReportTime();
        FileUtils.write(host.app, "quick", "");
        StatisticsManager.init(host.app, StatisticsManagerTest.environment("42"));
        BlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
        DispatchManager.getInstance().register(new EventFilter(null, null, null, new HashSet<>(Arrays.asList("b_buy")),
                null, null, null), events::add);
        assertEquals("{\"errMsg\":\"reportAnalytics:ok\"}", call(engine, "reportAnalytics", "{\"eventName\":\"b_buy\",\"data\":{\"sku\":7}}"));
        JSONObject event = events.poll(5, TimeUnit.SECONDS);
        assertEquals("group", event.getString("category"));
        assertEquals(7, event.getJSONObject("evs").getJSONObject("val_lab").getInt("sku"));

        assertEquals("{\"errMsg\":\"setLxTag:ok\"}", call(engine, "setLxTag", "{\"eventName\":\"cart\",\"data\":{\"count\":2}}"));
        JSONObject env = new JSONObject(call(engine, "getLxEnvironment", "{}"));
        assertEquals("42", env.getString("uid"));
        assertEquals(2, env.getJSONObject("tags").getJSONObject("cart").getInt("count"));
    }

    @Test
    public void logsAreWrittenAndTodaysAreUploaded() throws Exception {
        Elephant.getInstance().register(new AppSettings(host.app));
        new AppDelegateInitializer().init(host.app);
        com.dianping.networklog.a_2.a(host.app, 1);
        assertEquals("{\"errMsg\":\"writeLog:ok\"}", call(engine, "writeLog", "{\"tag\":\"cart\",\"log\":\"added 2\"}"));
        assertEquals("{\"errMsg\":\"reportLog:ok\"}", call(engine, "reportLog", "{}"));
        File upload = new File(host.app.getFilesDir(), "logan/upload");
        File[] batches = upload.listFiles();
        assertEquals(1, batches.length);
        String text = new String(java.nio.file.Files.readAllBytes(batches[0].listFiles()[0].toPath()), "UTF-8");
        assertTrue(text, text.contains("added 2"));
    }
}
