package com.meituan.retail.tide.mmp.apimodule;

import static com.meituan.mmp.lib.MmpTestHost.answer;
import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.meituan.android.singleton.m;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.api.auth.AuthManager;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.main.HostNetwork;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.android.paybase.password.verifypassword.PayPages;
import com.meituan.retail.c.android.pandora.CreatorApp;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.SelectPoiActivity;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.init.creator.MiniProgramInitCreator;
import com.meituan.retail.tide.utils.ActivityRecorder;
import com.meituan.retail.tide.knb.TideWebActivity;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's modules that work on its screens and devices, as the app's start registers them
 * (MiniProgramInitCreator), called through the bridge of a launched mini-program.
 */
@RunWith(RobolectricTestRunner.class)
public class HostModulesTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private ActivityController<HeraActivity> controller;
    private AppEngine engine;


    /** The engine's and the network holders' settings that the start changes, and their values before it. */
    private static final Object[][] SETTINGS = {{MMPEnvHelper.class, "logger"}, {MMPEnvHelper.class, "customServiceEngineClazz"},
            {MMPEnvHelper.class, "dioBundleEnabled"}, {MMPEnvHelper.class, "launchTimeoutHandler"}, {HostNetwork.class, "callFactory"},
            {HostNetwork.class, "sharkEnabled"}, {m.class, "context"}, {m.class, "identity"}};
    private static final Object[][] TABLES = {{MMPEnvHelper.class, "apis"}, {MMPEnvHelper.class, "userAgentSuffixes"}, {m.class, "factories"}};
    private final List<Object> before = new ArrayList<>();

    @Before
    public void setUp() {
        for (Object[] setting : SETTINGS) {
            before.add(ReflectionHelpers.getStaticField((Class<?>) setting[0], (String) setting[1]));
        }
        for (Object[] table : TABLES) {
            before.add(new HashMap<>((Map<?, ?>) ReflectionHelpers.getStaticField((Class<?>) table[0], (String) table[1])));
        }
        ReflectionHelpers.setStaticField(TideApplication.class, "currentApplication", host.app);
        new MiniProgramInitCreator().init(new CreatorApp(host.app));
        controller = host.launch(new Intent());
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        ActivityRecorder.getInstance().addActivity(controller.get());
    }

    /** The app's holders are left as a plain Application run has them. */
    @After
    public void tearDown() {
        ActivityRecorder.getInstance().removeActivity(controller.get());
        ReflectionHelpers.setStaticField(TideApplication.class, "currentApplication", null);
        PayPages.closeAll();
        for (int n = 0; n < SETTINGS.length; n++) {
            ReflectionHelpers.setStaticField((Class<?>) SETTINGS[n][0], (String) SETTINGS[n][1], before.get(n));
        }
        for (int n = 0; n < TABLES.length; n++) {
            Map<Object, Object> table = ReflectionHelpers.getStaticField((Class<?>) TABLES[n][0], (String) TABLES[n][1]);
            table.clear();
            table.putAll((Map<?, ?>) before.get(SETTINGS.length + n));
        }
    }

    private Intent startedForResult() {
        waitFor("a screen", () -> shadowOf(controller.get()).peekNextStartedActivityForResult() != null);
        return shadowOf(controller.get()).getNextStartedActivityForResult().intent;
    }

    private String screenAnswers(String key, Intent started, int resultCode, Intent data) {
        shadowOf(controller.get()).receiveResult(started, resultCode, data);
        controller.pause().resume();
        return answer(engine, key);
    }

    @Test
    public void theStartRegistersEveryAppModule() {
        for (String name : new String[]{"logout", "reportAnalytics", "setLxTag", "getLxEnvironment", "startSingleRfScan",
                "startAutoRfScan", "stopAutoRfScan", "registerRfScan", "unregisterRfScan", "startScan", "stopScan",
                "openLink", "openWeb", "chooseFile", "reportLog", "writeLog", "faceRecognition"}) {
            assertNotNull(name, MMPEnvHelper.getRegisteredApi(name));
        }
    }

    @Test
    public void mtLoginSignsInAndLoginChangesAreSent() throws Exception {
        UserCenter center = UserCenter.getInstance(host.app);
        center.logout();
        bridge(engine).invokeHandler("mtLogin", "{}", "login");
        Intent login = shadowOf(host.app).getNextStartedActivity();
        assertEquals(UserCenter.ACTION_LOGIN, login.getAction());
        User user = new User();
        user.id = 10002;
        user.token = "token-clerk";
        center.loginSuccess(user, 1);
        assertEquals("token-clerk", new JSONObject(answer(engine, "login")).getString("code"));
        waitFor("loginChanged", () -> !scripts(engine, "\"type\":\"login\"").isEmpty());
        assertEquals(10002, eventData(scripts(engine, "\"type\":\"login\"").get(0)).getJSONObject("userInfo").getLong("userId"));

        assertEquals("{\"errMsg\":\"logout:ok\"}", call(engine, "logout", "{}"));
        assertFalse(center.isLogin());
        waitFor("logout sent", () -> scripts(engine, "\"logout\"").size() >= 1);
    }

    @Test
    public void chooseLocationAnswersThePickedPoint() throws Exception {
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AuthManager.saveScopeStatus(host.app, MmpTestHost.APP_ID, "scope.userLocation", true);
        bridge(engine).invokeHandler("chooseLocation", "{}", "poi");
        Intent picker = startedForResult();
        assertEquals(SelectPoiActivity.class.getName(), picker.getComponent().getClassName());
        JSONObject point = new JSONObject(screenAnswers("poi", picker, Activity.RESULT_OK,
                new Intent().putExtra("lat", 39.9).putExtra("lng", 116.4)));
        assertEquals(116.4, point.getDouble("longitude"), 0);
        bridge(engine).invokeHandler("chooseLocation", "{}", "none");
        assertEquals("{\"errMsg\":\"chooseLocation:fail\"}", screenAnswers("none", startedForResult(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void chooseFileAnswersThePickedFileAndCancels() throws Exception {
        File file = new File(host.app.getFilesDir(), "a b.txt");
        Files.write(file.toPath(), "12345".getBytes("UTF-8"));
        bridge(engine).invokeHandler("chooseFile", "{}", "file");
        Intent picker = startedForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        JSONObject info = new JSONObject(screenAnswers("file", picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file))))
                .getJSONArray("fileInfos").getJSONObject(0);
        assertEquals(5, info.getLong("size"));
        assertEquals(URLEncoder.encode(file.getAbsolutePath(), "UTF-8"), info.getString("localId"));
        bridge(engine).invokeHandler("chooseFile", "{}", "cancel");
        assertEquals("{\"errMsg\":\"chooseFile:cancel\"}", screenAnswers("cancel", startedForResult(), Activity.RESULT_CANCELED, null));
    }

    @Test
    public void openLinkAndOpenWebOpenTheirScreens() throws Exception {
        com.meituan.retail.elephant.initimpl.app.AppConfig2 config = com.meituan.retail.elephant.initimpl.app.AppConfig2.getInstance();
        Object appConfig = ReflectionHelpers.getField(config, "appConfig");
        Class<?> holder = Class.forName("com.meituan.retail.client.android.AppDelegate$InstanceHolder");
        Object delegate = ReflectionHelpers.getStaticField(holder, "instance");
        boolean initialized = ReflectionHelpers.getStaticField(AppDelegate.class, "initialized");
        try {
            ReflectionHelpers.setStaticField(holder, "instance", ReflectionHelpers.callConstructor(AppDelegate.class));
            Elephant.getInstance().register(new AppSettings(host.app));
            new AppDelegateInitializer().init(host.app);
            openLinkAndOpenWeb();
        } finally {
            ReflectionHelpers.setField(config, "appConfig", appConfig);
            ReflectionHelpers.setStaticField(holder, "instance", delegate);
            ReflectionHelpers.setStaticField(AppDelegate.class, "initialized", initialized);
        }
    }

    private void openLinkAndOpenWeb() throws Exception {
        assertEquals("{\"errMsg\":\"openWeb:ok\"}", call(engine, "openWeb", "{\"url\":\"https://www.shop.example/help\"}"));
        assertEquals(TideWebActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
        assertEquals("{\"errMsg\":\"openLink:ok\"}", call(engine, "openLink", "{\"url\":\"https://www.shop.example/a\"}"));
        Intent link = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://www.shop.example/a"), link.getData());
        assertEquals("url is null", new JSONObject(call(engine, "openLink", "{}")).optString("reason"));
    }

    @Test
    public void wifiScanSendsTheNetworksEveryThreeSeconds() throws Exception {
        WifiManager wifi = (WifiManager) host.app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager shadowWifi = shadowOf(wifi);
        wifi.setWifiEnabled(false);
        assertEquals(-2, new JSONObject(call(engine, "startScan", "{}")).getInt("code"));
        wifi.setWifiEnabled(true);
        assertEquals(0, new JSONObject(call(engine, "startScan", "{}")).getInt("code"));
        assertEquals(-1, new JSONObject(call(engine, "startScan", "{}")).getInt("code"));
        ScanResult shop = new ScanResult();
        shop.SSID = "shop-wifi";
        shop.BSSID = "00:11:22:33:44:55";
        shadowWifi.setScanResults(Collections.singletonList(shop));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        waitFor("wifi event", () -> !scripts(engine, "onWifiChanged").isEmpty());
        assertEquals("shop-wifi", eventData(scripts(engine, "onWifiChanged").get(0)).getJSONArray("scanResults").getJSONObject(0).getString("ssid"));
        assertEquals("{\"errMsg\":\"stopScan:ok\"}", call(engine, "stopScan", "{}"));
        assertEquals(0, new JSONObject(call(engine, "startScan", "{}")).getInt("code"));
        bridge(engine).invokeHandler("stopScan", "{}", "stop");
    }

    @Test
    public void faceRecognitionStartsVerificationAndAnswersItsEnd() throws Exception {
        bridge(engine).invokeHandler("faceRecognition", "{\"requestCode\":\"rc-nobody\"}", "face");
        waitFor("verification", () -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        PayPages.open(shadowOf(controller.get()).getNextStartedActivity());
        JSONObject face = new JSONObject(answer(engine, "face"));
        assertEquals(121046, face.getJSONObject("err").getInt("code"));
        assertTrue(face.getString("errMsg"), face.getString("errMsg").contains("faceRecognition:invalid"));
    }
}
