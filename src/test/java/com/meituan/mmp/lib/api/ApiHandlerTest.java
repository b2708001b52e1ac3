package com.meituan.mmp.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Vibrator;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.web.JsBridge;
import com.meituan.mmp.main.IApiCallback;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.main.ResultData;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ApiHandlerTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private HeraActivity activity;
    private AppEngine engine;

    public static class Greeting implements ResultData {
        public String name;
        public String greeting;
    }

    /** An API of the host: answers a greeting for the name it is given. */
    public static class GreetingApi extends ApiBase<Greeting, Greeting> {
        @Override
        protected void handle(String apiName, Greeting param, IApiCallback callback) {
            Greeting result = new Greeting();
            result.greeting = "hi " + param.name;
            returnResult(result, callback);
        }
    }

    @Before
    public void setUp() {
        activity = host.launch(new Intent()).get();
        engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        MMPEnvHelper.registerCustomApi("greet", null, GreetingApi::new);
        MMPEnvHelper.registerCustomApi("greetSync", null, GreetingApi::new);
        MMPEnvHelper.registerCustomApi("takePhoto", new String[]{Manifest.permission.CAMERA}, GreetingApi::new);
        MMPEnvHelper.registerCustomApi("chooseLocation", null, GreetingApi::new);
    }

    @Test
    public void callsReachBuiltInAndRegisteredModules() {
        assertEquals("{\"errMsg\":\"vibrateShort:ok\"}", MmpTestHost.call(engine, "vibrateShort", "{}"));
        Vibrator vibrator = (Vibrator) host.app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(15, shadowOf(vibrator).getMilliseconds());

        assertEquals("{\"greeting\":\"hi Ann\",\"errMsg\":\"greet:ok\"}", MmpTestHost.call(engine, "greet", "{\"name\":\"Ann\"}"));
        JsBridge bridge = MmpTestHost.bridge(engine);
        assertEquals("{\"greeting\":\"hi Bo\",\"errMsg\":\"greetSync:ok\"}", bridge.invokeHandler("greetSync", "{\"name\":\"Bo\"}", "k"));
        assertEquals("{\"errMsg\":\"nope:fail not supported\"}", MmpTestHost.call(engine, "nope", "{}"));
    }

    @Test
    public void aCallWaitsForTheSystemPermission() {
        JsBridge bridge = MmpTestHost.bridge(engine);
        assertNull(bridge.invokeHandler("takePhoto", "{\"name\":\"Cy\"}", "p1"));
        MmpTestHost.waitFor("permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        assertEquals(Manifest.permission.CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        int requestCode = shadowOf(activity).getLastRequestedPermission().requestCode;
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("{\"greeting\":\"hi Cy\",\"errMsg\":\"takePhoto:ok\"}", MmpTestHost.answer(engine, "p1"));

        shadowOf(host.app).denyPermissions(Manifest.permission.CAMERA);
        bridge.invokeHandler("takePhoto", "{}", "p2");
        MmpTestHost.waitFor("second request", () -> shadowOf(activity).getLastRequestedPermission().requestCode != requestCode);
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("{\"errCode\":-1,\"errMsg\":\"takePhoto:fail permission denied\"}", MmpTestHost.answer(engine, "p2"));
    }

    @Test
    public void aScopedCallAsksTheUserOnceAndRemembers() {
        JsBridge bridge = MmpTestHost.bridge(engine);
        bridge.invokeHandler("chooseLocation", "{\"name\":\"Di\"}", "s1");
        MmpTestHost.waitFor("auth dialog", () -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.mmp_auth_agree).performClick();
        assertEquals("{\"greeting\":\"hi Di\",\"errMsg\":\"chooseLocation:ok\"}", MmpTestHost.answer(engine, "s1"));
        assertEquals(1, host.app.getSharedPreferences("mmp_auth_grocery-clove", 0).getInt("scope.userLocation", 0));

        assertEquals("{\"greeting\":\"hi Ed\",\"errMsg\":\"chooseLocation:ok\"}", MmpTestHost.call(engine, "chooseLocation", "{\"name\":\"Ed\"}"));
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        host.app.getSharedPreferences("mmp_auth_grocery-clove", 0).edit().clear().commit();
        bridge.invokeHandler("chooseLocation", "{}", "s3");
        MmpTestHost.waitFor("second dialog", () -> ShadowDialog.getShownDialogs().size() == 2);
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("{\"errMsg\":\"chooseLocation:cancel\"}", MmpTestHost.answer(engine, "s3"));

        bridge.invokeHandler("chooseLocation", "{}", "s4");
        MmpTestHost.waitFor("third dialog", () -> ShadowDialog.getShownDialogs().size() == 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.mmp_auth_refuse).performClick();
        assertEquals("{\"errCode\":-1,\"errMsg\":\"chooseLocation:fail auth deny\"}", MmpTestHost.answer(engine, "s4"));
        assertEquals(-1, host.app.getSharedPreferences("mmp_auth_grocery-clove", 0).getInt("scope.userLocation", 0));
        assertNotNull(dialog);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
