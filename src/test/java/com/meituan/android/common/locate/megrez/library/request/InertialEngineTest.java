package com.meituan.android.common.locate.megrez.library.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.android.common.locate.LocateTestSupport;
import com.meituan.android.common.locate.megrez.library.NativeStub;
import com.meituan.android.common.locate.megrez.library.RequestConfig;
import com.meituan.android.common.locate.megrez.library.gps.AbsGpsDetector;
import com.meituan.android.common.locate.megrez.library.gps.LegacyGpsDetector;
import com.meituan.android.common.locate.megrez.library.gps.NewGpsDetector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InertialEngineTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static RequestConfig startingAt(double latitude, double longitude) {
        return new RequestConfig(new RequestConfig.StartLocation(latitude, longitude, 50, 90, 10, 1), false);
    }

    @Test
    public void engineRunsWhileAnyRequestHasItAndTakesSensorBatches() throws Exception {
        LocateTestSupport.newMasterLocator();
        SensorManager sensors = app.getSystemService(SensorManager.class);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        RequestManager manager = new RequestManager();
        RequestListener first = errorType -> { };
        RequestListener second = errorType -> { };

        manager.add(startingAt(0, 116.4), first);
        assertTrue(manager.toString().endsWith("engine started:false"));
        manager.remove(first);

        manager.add(startingAt(39.9, 116.4), first);
        manager.add(startingAt(39.9, 116.4), second);
        assertTrue(manager.toString().endsWith("engine started:true"));
        assertEquals(1, shadowOf(sensors).getListeners().size());

        long start = SystemClock.elapsedRealtimeNanos();
        for (int i = 1; i <= 151; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp(start + i * 20_000_000L).setValues(new float[]{0, 0, 9.8f}).build());
        }
        // the first full batch after a start is dropped, the second goes to the engine
        assertEquals(75, NativeStub.getReceivedSamples());

        manager.remove(first);
        assertTrue(manager.toString().endsWith("engine started:true"));
        manager.remove(second);
        assertTrue(manager.toString().endsWith("engine started:false"));
        assertEquals(0, shadowOf(sensors).getListeners().size());
    }

    @Test
    public void detectorsHandOnOnlyPassiveGpsFixes() {
        List<String> legacy = new ArrayList<>();
        List<String> modern = new ArrayList<>();
        new LegacyGpsDetector(app, Looper.getMainLooper()).addListener(collect(legacy));
        new NewGpsDetector(app, Looper.getMainLooper()).addListener(collect(modern));
        shadowOf(Looper.getMainLooper()).idle();

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        shadowOf(locationManager).simulateLocation(fix(LocationManager.NETWORK_PROVIDER));
        shadowOf(locationManager).simulateLocation(fix(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, modern.size());
        assertEquals(LocationManager.GPS_PROVIDER, modern.get(0));
        assertEquals(1, legacy.size());
        assertEquals(LocationManager.GPS_PROVIDER, legacy.get(0));
    }

    private static Location fix(String provider) {
        Location location = new Location(provider);
        location.setLatitude(39.9);
        location.setLongitude(116.4);
        location.setAccuracy(10);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static AbsGpsDetector.GpsSignalListener collect(final List<String> providers) {
        return new AbsGpsDetector.GpsSignalListener() {
            @Override
            public void onGpsSignalGot() {
            }

            @Override
            public void onGpsSignalLost() {
            }

            @Override
            public void onNewGpsLocation(Location location) {
                providers.add(location.getProvider());
            }
        };
    }
}
