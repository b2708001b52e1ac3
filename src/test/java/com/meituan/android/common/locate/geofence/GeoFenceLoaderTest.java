package com.meituan.android.common.locate.geofence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.geofence.model.GeoPoint;
import com.meituan.android.common.locate.geofence.model.GeoPolygon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeoFenceLoaderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** A polygon of (x = longitude, y = latitude) offsets in thousandths of a degree around (39.9, 116.4). */
    private static GeoPolygon polygon(double... xy) {
        List<GeoPoint> points = new ArrayList<>();
        for (int i = 0; i < xy.length; i += 2) {
            points.add(new GeoPoint(39.9 + xy[i + 1] / 1000, 116.4 + xy[i] / 1000));
        }
        return new GeoPolygon(points);
    }

    private static void fixAfterASecond(double latitude, double longitude) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        LocateTestSupport.gpsFix(latitude, longitude);
        LocateTestSupport.sync();
        LocateTestSupport.sync();
    }

    @Test
    public void fixesGiveFirstStayEnterStayLeaveAndTheIntentOnCrossings() throws Exception {
        GeoFenceLoaderBuilder builder = new GeoFenceLoaderBuilder(app, new LocationLoaderFactoryImpl(LocateTestSupport.newMasterLocator()));
        // a 4 km square; GPS fixes are moved to the mars frame (a few hundred metres) before the test
        builder.addGeoFence(polygon(-20, -20, -20, 20, 20, 20, 20, -20));
        PendingIntent intent = PendingIntent.getBroadcast(app, 0, new Intent("fence.crossed"), PendingIntent.FLAG_IMMUTABLE);
        builder.setInterestPendingIntent(intent, GeoFenceLoaderBuilder.FENCE_EVENT_IN | GeoFenceLoaderBuilder.FENCE_EVENT_OUT);
        GeoFenceLoader loader = builder.build();
        List<Integer> statuses = new ArrayList<>();
        loader.registerListener(0, (l, status) -> statuses.add(status));
        loader.startLoading();
        LocateTestSupport.sync();

        LocateTestSupport.gpsFix(39.95, 116.45);
        LocateTestSupport.sync();
        assertEquals(Arrays.asList(GeoFenceLoader.STATUS_FIRST_LOCATE, GeoFenceLoader.STATUS_STAY_OUT), statuses);
        fixAfterASecond(39.9, 116.4);
        fixAfterASecond(39.901, 116.401);
        fixAfterASecond(39.85, 116.35);
        assertEquals(Arrays.asList(GeoFenceLoader.STATUS_FIRST_LOCATE, GeoFenceLoader.STATUS_STAY_OUT, GeoFenceLoader.STATUS_ENTER_FENCE,
                GeoFenceLoader.STATUS_STAY_IN, GeoFenceLoader.STATUS_LEAVE_FENCE), statuses);
        assertEquals(2, shadowOf(app).getBroadcastIntents().size());
    }

    @Test
    public void tenFencesAtMost() throws Exception {
        GeoFenceLoaderBuilder builder = new GeoFenceLoaderBuilder(app, new LocationLoaderFactoryImpl(LocateTestSupport.newMasterLocator()));
        for (int i = 0; i < 10; i++) {
            builder.addGeoFence(polygon(i * 10, 0, i * 10, 5, i * 10 + 5, 5));
        }
        try {
            builder.addGeoFence(polygon(200, 0, 200, 5, 205, 5));
            fail("an eleventh fence was taken");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void polygonIsRejectedOnlyWhenTwoEdgesReallyCross() {
        // edge (0,0)-(4,4) and edge (3,0)-(2.5,0.2) come close without crossing
        polygon(0, 0, 4, 4, 5, 0, 3, 0, 2.5, 0.2, 1, -1);
        try {
            polygon(0, 0, 4, 4, 4, 0, 0, 4);
            fail("a bow tie was taken");
        } catch (IllegalArgumentException expected) {
        }
    }
}
