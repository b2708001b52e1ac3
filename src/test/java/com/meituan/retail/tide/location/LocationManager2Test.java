package com.meituan.retail.tide.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.MtLocation;
import com.meituan.android.common.locate.megrez.library.request.RequestManager;
import com.meituan.android.common.locate.provider.GearsHeadingForceAppender;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.client.android.app.SecurePreferences;

import org.junit.After;
import org.junit.Before;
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

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
        AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(), new Class[]{AppEnvironment.class},
                (proxy, method, args) -> "isDebug".equals(method.getName()) ? false : "getLocateAuthKey".equals(method.getName()) ? "map-key" : null), null);
        SecurePreferences.getInstance().init(app, "main", "tide");
        RetailAccountManager.getInstance().initOnLibrary(app);
        // the manager is a process singleton; each test starts it anew for its application
        for (String name : new String[]{"instance", "loaderFactory"}) {
            Field field = LocationManager2.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // so is the compass: a loader an earlier test left running keeps it counted for that test's sensors
        GearsHeadingForceAppender compass = GearsHeadingForceAppender.getInstance();
        for (Object[] reset : new Object[][]{{"users", 0}, {"megrezRequested", false}, {"requestManager", new RequestManager()}}) {
            Field field = GearsHeadingForceAppender.class.getDeclaredField((String) reset[0]);
            field.setAccessible(true);
            field.set(compass, reset[1]);
        }
        LocateTestSupport.wifiScan("0a:00:00:00:10:01", "0a:00:00:00:10:02");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void timerLoaderGivesNetworkFixesAHeadingAndRunsTheInertialEngineWhileGpsIsLost() throws Exception {
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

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
    }

    @Test
    public void mapLocationProviderFeedsTheMiniProgramAndStartsAgainAfterStop() throws Exception {
        // as the mini-program environment makes it (IEnvInfo.newLocationLoader)
        MapLocationProvider provider = new MapLocationProvider();
        List<Location> fixes = new ArrayList<>();
        provider.start((errCode, location, errMsg) -> fixes.add(errCode == 0 ? location : null), "gcj02");
        LocateTestSupport.await(() -> !fixes.isEmpty());
        assertEquals(39.9087, fixes.get(0).getLatitude(), 1e-6);

        provider.stop();
        LocateTestSupport.sync();
        provider.start((errCode, location, errMsg) -> fixes.add(errCode == 0 ? location : null), "gcj02");
        LocateTestSupport.await(() -> fixes.size() == 2);
        assertEquals(39.9087, fixes.get(1).getLatitude(), 1e-6);
    }
}
