package com.meituan.retail.sdk.android.poi.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.base.monitor.MonitorInitializer;
import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.poi.Poi;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.poi.base.PoiResponse;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.c.android.poi.network.PoiLocator;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.app.AppEnvironment;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.initimpl.network.NetworkInitializer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.Request;
import server.StubServer;

/** The app's locate-then-look-up flow, as the web bridge starts it: PoiManager's client, the processor, the server. */
@RunWith(RobolectricTestRunner.class)
public class OnlineGeolocationProcessorTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Map<String, Object> env = new HashMap<>();
    private StubServer server;
    private RetailLocation located;
    private PoiResponse failed;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
        env.put("getMallUrl", "https://mall.shop.example/");
        env.put("getLocateAuthKey", "poi-auth-key");
        env.put("getAppTag", "tide");
        env.put("getPackageName", "com.meituan.grocery.tide");
        env.put("isDebug", false);
        env.put("getCatAppId", 1);
        AppDelegate.init(app, (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(),
                new Class[]{AppEnvironment.class}, (proxy, method, args) -> env.get(method.getName())), null);
        SecurePreferences.getInstance().init(app, "main", "tide");
        new NetworkInitializer(true).init(app);
        RetailAccountManager.getInstance().initOnLibrary(app);
        MonitorInitializer.init();
        // the locator and the POI manager are process singletons; each test starts them anew for its application
        reset(PoiLocator.class, "sInstance");
        reset(PoiLocator.class, "sLocationLoaderFactory");
        PoiManager.getInstance().setHandler(Networks::getService);
    }

    private static void reset(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void createPoi() {
        PoiManager.getInstance().getPoiClient().createPoi(new Poi.LocationCallback() {
            @Override
            public void onSuccess(@NonNull RetailLocation location) {
                located = location;
            }

            @Override
            public void onError(@NonNull PoiResponse response) {
                failed = response;
            }
        });
    }

    private void locate() throws Exception {
        createPoi();
        LocateTestSupport.await(() -> located != null || failed != null);
    }

    @Test
    public void networkFixIsLookedUpIntoAnAddressInTheServiceArea() throws Exception {
        LocateTestSupport.wifiScan("0a:00:00:00:10:01", "0a:00:00:00:10:02");
        LocateTestSupport.await(() -> UuidProvider.getNullableUuid() != null);
        locate();

        assertEquals(39.9087, located.getLatitude(), 1e-6);
        assertEquals("12 River Road", located.getAddress());
        assertEquals("Harbor City", located.getCityName());
        assertEquals(1, located.getCityId());
        assertTrue(located.isInServiceArea());
        assertEquals(located, LocationCache.getInstance().getLocation());
        Request gears = server.last("/locate/v2/sdk/gears");
        assertEquals("poi-auth-key", gears.json().getAsJsonObject().get("auth_key").getAsString());
        assertTrue(gears.queries("uuid").contains(UuidProvider.getNullableUuid()));
        Request geo = null;
        for (Request request : server.received()) {
            geo = request.path().startsWith("/api/c/location/latitude/") ? request : geo;
        }
        assertEquals("mall.shop.example", geo.host());
    }

    @Test
    public void devModeMockCoordinatesReplaceTheFix() throws Exception {
        env.put("isDebug", true);
        RetailPreferences.getInstance("meituan_dev").putString("location_mock_lat", "31.2304");
        RetailPreferences.getInstance("meituan_dev").putString("location_mock_lng", "121.4737");
        LocateTestSupport.wifiScan("0a:00:00:00:10:01");
        locate();

        assertEquals(31.2304, located.getLatitude(), 1e-9);
        assertEquals("Lake Town", located.getCityName());
        assertTrue(!located.isInServiceArea());
    }

    @Test
    public void noFixWithinTheTimeoutIsAnError() throws Exception {
        LocateTestSupport.wifiScan();
        createPoi();
        LocateTestSupport.sync();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        LocateTestSupport.await(() -> failed != null);
        assertEquals(-5, failed.code);
        assertEquals("定位失败(3)", failed.error.msg);
    }
}
