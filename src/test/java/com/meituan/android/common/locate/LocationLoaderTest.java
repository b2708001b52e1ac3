package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.LoadConfigImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<MtLocation> results = new ArrayList<>();

    private Loader<MtLocation> startLoader(LocationLoaderFactory.LoadStrategy strategy, String timeout) throws Exception {
        LoadConfig config = new LoadConfigImpl();
        config.set("locationTimeout", timeout);
        config.set("deliverInterval", "2000");
        Loader<MtLocation> loader = new LocationLoaderFactoryImpl(LocateTestSupport.newMasterLocator())
                .createMtLocationLoader(app, strategy, config);
        loader.registerListener(0, (l, data) -> results.add(data));
        loader.startLoading();
        LocateTestSupport.sync();
        return loader;
    }

    private static void passTime(long millis) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        LocateTestSupport.sync();
        LocateTestSupport.sync();
    }

    @Test
    public void timerLoaderDeliversGpsFixAtOnceThenTheLatestOnEveryInterval() throws Exception {
        startLoader(LocationLoaderFactory.LoadStrategy.timer, "5000");
        LocateTestSupport.gpsFix(39.9, 116.4);
        LocateTestSupport.sync();
        assertEquals(1, results.size());
        assertEquals(0, results.get(0).getStatusCode());
        assertEquals(39.9, results.get(0).getLatitude(), 1e-9);

        passTime(1000);
        LocateTestSupport.gpsFix(39.91, 116.41);
        assertEquals(1, results.size());
        passTime(1100);
        assertEquals(2, results.size());
        assertEquals(39.91, results.get(1).getLatitude(), 1e-9);
        passTime(2000);
        assertEquals(3, results.size());
    }

    @Test
    public void normalLoaderTimesOutWithoutAFixAndStopsAfterOneFreshFix() throws Exception {
        Loader<MtLocation> loader = startLoader(LocationLoaderFactory.LoadStrategy.normal, "3000");
        passTime(3100);
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getStatusCode());

        loader.startLoading();
        LocateTestSupport.sync();
        LocateTestSupport.gpsFix(39.9, 116.4);
        LocateTestSupport.sync();
        assertEquals(2, results.size());
        assertEquals(0, results.get(1).getStatusCode());
        passTime(1100);
        LocateTestSupport.gpsFix(39.95, 116.45);
        passTime(3100);
        assertEquals(2, results.size());
    }

    @Test
    public void instantLoaderFallsBackToItsCachedFixOnTimeout() throws Exception {
        startLoader(LocationLoaderFactory.LoadStrategy.instant, "3000");
        LocateTestSupport.gpsFix(39.9, 116.4);
        LocateTestSupport.sync();
        passTime(3100);
        assertEquals(2, results.size());
        assertEquals(0, results.get(0).getStatusCode());
        assertEquals(9, results.get(1).getStatusCode());
        assertEquals(39.9, results.get(1).getLatitude(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, results.get(1).getProvider());
    }
}
