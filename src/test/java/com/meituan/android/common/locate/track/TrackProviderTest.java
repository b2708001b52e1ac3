package com.meituan.android.common.locate.track;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.util.LocateThreadPool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TrackProviderTest {

    /** A fix, handed on to the track before the next one comes (the hand-off runs on the SDK's worker pool). */
    private static void fixAfterASecond(double latitude) throws Exception {
        LocateTestSupport.gpsFix(latitude, 121.4);
        drainWorkerPool();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    /** Waits until the pool's four threads all run a task of ours: every task queued before them has finished. */
    private static void drainWorkerPool() throws Exception {
        CountDownLatch allRunning = new CountDownLatch(4);
        List<Future<?>> tasks = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tasks.add(LocateThreadPool.getInstance().submit(() -> {
                allRunning.countDown();
                try {
                    allRunning.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
            }));
        }
        for (Future<?> task : tasks) {
            task.get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void deliveredFixesTenMetresApartAreSmoothedAndUploadedTenAtATime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = StubServer.start();
        server.point(app);
        try {
            TrackSmoothManager.getInstance().setTrackHandle(point -> {
                Location smoothed = new Location(point);
                smoothed.setAccuracy(1);
                return smoothed;
            });
            new LocationLoaderFactoryImpl(LocateTestSupport.newMasterLocator())
                    .createLocationLoader(app, LocationLoaderFactory.LoadStrategy.instant).startLoading();
            LocateTestSupport.sync();
            for (int i = 0; i < 10; i++) {
                // each fix is 22 m north of the last, with one 4 m step in between that is left out
                fixAfterASecond(31.2 + i * 0.0002);
                fixAfterASecond(31.2 + i * 0.0002 + 0.00004);
            }
            LocateTestSupport.await(() -> server.store().get("locateTracks") != null);

            @SuppressWarnings("unchecked")
            List<JsonObject> uploads = (List<JsonObject>) server.store().get("locateTracks");
            assertEquals(1, uploads.size());
            JsonArray points = uploads.get(0).getAsJsonArray("points");
            assertEquals(10, points.size());
            for (int i = 0; i < 10; i++) {
                JsonObject point = points.get(i).getAsJsonObject();
                assertEquals(31.2 + i * 0.0002, point.get("lat").getAsDouble(), 1e-9);
                assertEquals(1, point.get("accuracy").getAsDouble(), 0);
            }
        } finally {
            server.stop();
        }
    }
}
