package com.meituan.retail.tide.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.client.android.app.SecurePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LocationManager2Test {

    @Test
    public void timerLoaderGivesNetworkFixesAHeadingAndRunsTheInertialEngineWhileGpsIsLost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        server.point(app);
        try {
            AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(), new Class[]{AppEnvironment.class},
                    (proxy, method, args) -> "isDebug".equals(method.getName()) ? false : "getLocateAuthKey".equals(method.getName()) ? "map-key" : null), null);
            SecurePreferences.getInstance().init(app, "main", "tide");
            RetailAccountManager.getInstance().initOnLibrary(app);
            for (String name : new String[]{"instance", "loaderFactory"}) {
                Field field = LocationManager2.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, null);
            }
            SensorManager sensors = app.getSystemService(SensorManager.class);
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
            LocateTestSupport.wifiScan("0a:00:00:00:10:01", "0a:00:00:00:10:02");

            Loader<MtLocation> loader = LocationManager2.getInstance().getLocationLoader(10000L);
            List<MtLocation> results = new ArrayList<>();
            loader.registerListener(0, (l, data) -> results.add(data));
            loader.startLoading();
            LocateTestSupport.await(() -> !results.isEmpty());

            MtLocation fix = results.get(0);
            assertEquals(0, fix.getStatusCode());
            assertEquals(39.9087, fix.getLatitude(), 1e-6);
            assertTrue(fix.hasBearing());
            assertEquals("compass", fix.getExtras().getString("heading_from"));
            assertEquals("map-key", server.last("/locate/v2/sdk/gears").json().getAsJsonObject().get("auth_key").getAsString());
            // the compass listener and the inertial engine's sensor feed
            assertEquals(2, shadowOf(sensors).getListeners().size());

            loader.stopLoading();
            LocateTestSupport.sync();
            assertEquals(0, shadowOf(sensors).getListeners().size());
        } finally {
            server.stop();
        }
    }
}
