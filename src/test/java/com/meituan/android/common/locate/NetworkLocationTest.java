package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.loader.LoadConfigImpl;
import com.meituan.android.common.locate.reporter.ConfigCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkLocationTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MtLocation> results = new ArrayList<>();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Loader<MtLocation> networkLoader(MasterLocator master) {
        LoadConfig config = new LoadConfigImpl();
        config.set("locationTimeout", "10000");
        config.set("enableGps", "FALSE");
        Loader<MtLocation> loader = new LocationLoaderFactoryImpl(master).createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.normal, config);
        loader.registerListener(0, (l, data) -> results.add(data));
        return loader;
    }

    private int gearsRequests() {
        int count = 0;
        for (server.Request request : server.received()) {
            count += request.path().equals("/locate/v2/sdk/gears") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void wifiSnapshotIsLocatedByTheServerAndTheAnswerIsCachedForThePlace() throws Exception {
        LocateTestSupport.wifiScan("0a:00:00:00:10:01", "0a:00:00:00:10:02");
        MasterLocator master = LocateTestSupport.newMasterLocator();
        Loader<MtLocation> loader = networkLoader(master);
        loader.startLoading();
        LocateTestSupport.await(() -> !results.isEmpty());

        MtLocation fix = results.get(0);
        assertEquals(0, fix.getStatusCode());
        assertEquals("gears", fix.getProvider());
        assertEquals(39.9087, fix.getLatitude(), 1e-6);
        assertEquals(116.39745, fix.getLongitude(), 1e-6);
        JsonObject holder = server.last("/locate/v2/sdk/gears").json().getAsJsonObject();
        assertEquals("test-auth-key", holder.get("auth_key").getAsString());
        assertEquals(2, holder.getAsJsonArray("wifi_towers").size());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        loader.startLoading();
        LocateTestSupport.await(() -> results.size() == 2);
        assertEquals(0, results.get(1).getStatusCode());
        assertEquals(39.9087, results.get(1).getLatitude(), 1e-6);
        assertEquals(1, gearsRequests());
    }

    @Test
    public void offlineLocatingAnswersFromWhatWasLearntOnline() throws Exception {
        ConfigCenter.getConfigSharePreference(app).edit().putBoolean("useOffline", true).apply();
        LocateTestSupport.wifiScan("0a:00:00:00:10:03");
        MasterLocator master = LocateTestSupport.newMasterLocator();
        networkLoader(master).startLoading();
        LocateTestSupport.await(() -> !results.isEmpty());
        assertEquals(39.9991, results.get(0).getLatitude(), 1e-6);

        server.stop();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LocateTestSupport.wifiScan("0a:00:00:00:10:03", "0a:00:00:00:99:99");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        networkLoader(master).startLoading();
        LocateTestSupport.await(() -> results.size() == 2);
        MtLocation offline = results.get(1);
        assertEquals(0, offline.getStatusCode());
        assertEquals("offline", offline.getExtras().getString("from"));
        assertEquals(39.9991, offline.getLatitude(), 1e-6);
        assertTrue(gearsRequests() >= 1);
    }
}
