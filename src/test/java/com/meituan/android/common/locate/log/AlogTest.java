package com.meituan.android.common.locate.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.reporter.ConfigCenter;
import com.meituan.android.common.locate.util.LocateSingleThreadPool;
import com.meituan.android.common.locate.util.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AlogTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
        // on Wi-Fi: the default network here is a 2G mobile one, over which logs are not uploaded
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        LocateTestSupport.newMasterLocator();
        // the store remembers its last file across the tests' applications; each test starts in its own files dir
        for (String field : new String[]{"lastLocateFile", "lastBleFile"}) {
            Field last = AlogFileStore.class.getDeclaredField(field);
            last.setAccessible(true);
            last.set(null, null);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void written() throws Exception {
        LocateSingleThreadPool.getInstance().submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    @SuppressWarnings("unchecked")
    private List<JsonObject> uploads(String key) {
        return (List<JsonObject>) server.store().get(key);
    }

    @Test
    public void logsAreWrittenPerProcessAndUploadedAMinuteAfterStart() throws Exception {
        Alog.w("test", "hello locate log");
        written();
        File dir = AlogFileStore.getLocateDir(app);
        assertEquals(app.getPackageName(), dir.getName().trim());
        assertTrue(dir.listFiles().length > 0);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        LocateTestSupport.await(() -> uploads("locateLogs") != null);
        JsonObject upload = uploads("locateLogs").get(0);
        assertEquals("locate", upload.get("type").getAsString());
        boolean found = false;
        for (String line : upload.get("lines").getAsString().split("\n")) {
            found |= new String(Base64.decode(line, Base64.NO_WRAP), "UTF-8").contains("hello locate log");
        }
        assertTrue(found);
        assertEquals(0, dir.listFiles().length);
    }

    @Test
    public void uploadsStopAtTheDailyFileLimit() throws Exception {
        ConfigCenter.getConfigSharePreference(app).edit().putInt("alog_upload_limit", 0).apply();
        for (int i = 0; i < 150; i++) {
            Alog.w("test", "entry " + i);
        }
        written();
        assertTrue(AlogFileStore.getLocateDir(app).listFiles().length >= 2);
        Alog.tryUpload(0);
        LocateTestSupport.await(() -> uploads("locateLogs") != null);
        Alog.tryUpload(0);
        Thread.sleep(300);
        LocateTestSupport.sync();
        assertEquals(1, uploads("locateLogs").size());
    }

    @Test
    public void sdkExceptionsAreReportedToTheCrashServerWithinTheDailyLimit() throws Exception {
        ConfigCenter.getConfigSharePreference(app).edit().putInt("crash_upload_limit", 1).apply();
        LogUtils.log(AlogTest.class, new IllegalStateException("first failure"));
        LocateTestSupport.await(() -> uploads("locateCrashes") != null);
        LogUtils.log(AlogTest.class, new IllegalStateException("second failure"));
        Thread.sleep(300);
        List<JsonObject> crashes = uploads("locateCrashes");
        assertEquals(1, crashes.size());
        assertTrue(crashes.get(0).get("message").getAsString().contains("first failure"));
    }
}
