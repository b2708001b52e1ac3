package com.meituan.android.common.locate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.util.FakeMainThread;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/** Drives the locate SDK's threads and hosts (GPS, Wi-Fi) from tests. */
public final class LocateTestSupport {

    private LocateTestSupport() {
    }

    /** The master locator as the app's locators make it: over a call factory, with an auth key. */
    public static MasterLocator newMasterLocator() throws InterruptedException {
        MasterLocator master = new MasterLocatorFactoryImpl().createMasterLocator(RuntimeEnvironment.getApplication(), null,
                OkHttp3CallFactory.create(new OkHttpClient()), null, "test-auth-key", 1, 0);
        Thread.sleep(200); // the network locator loads its cache from the database in the background
        return master;
    }

    /** Lets the SDK's own thread and then the main looper run what is queued. */
    public static void sync() throws InterruptedException {
        final CountDownLatch latch = new CountDownLatch(1);
        FakeMainThread.getInstance().post(latch::countDown);
        latch.await(5, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Syncs until the condition holds (network answers come on worker threads), for up to 10 s. */
    public static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            sync();
            Thread.sleep(50);
        }
    }

    public static void gpsFix(double latitude, double longitude) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(latitude);
        gps.setLongitude(longitude);
        gps.setAccuracy(8);
        gps.setTime(System.currentTimeMillis());
        gps.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(gps);
        sync();
    }

    /** Wi-Fi on, with these access points (BSSIDs) in the scan, strongest first. */
    public static void wifiScan(String... bssids) {
        WifiManager wifi = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        List<ScanResult> results = new ArrayList<>();
        for (int i = 0; i < bssids.length; i++) {
            results.add(ShadowScanResult.newInstance("ap" + i, bssids[i], "", -50 - i * 5, 2412));
        }
        shadowOf(wifi).setScanResults(results);
    }
}
