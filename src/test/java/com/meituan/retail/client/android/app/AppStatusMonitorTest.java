package com.meituan.retail.client.android.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;

import com.meituan.retail.elephant.initimpl.others.ShakeInitializer;
import com.meituan.retail.elephant.initimpl.others.StatusHelperInitializer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

@RunWith(RobolectricTestRunner.class)
public class AppStatusMonitorTest {

    /**
     * The monitor is a process singleton: it starts here as at the app's start, with no page counted and
     * no listener of an earlier test's start.
     */
    @Before
    public void startMonitorAnew() throws Exception {
        AppStatusMonitor monitor = AppStatusMonitor.getInstance();
        for (Object[] reset : new Object[][]{{"startedCount", 0}, {"resumedCount", 0}, {"isBackground", true},
                {"isStopped", true}, {"isInactive", true}, {"currentActivity", null}, {"listeners", new ArrayList<>()}}) {
            Field field = AppStatusMonitor.class.getDeclaredField((String) reset[0]);
            field.setAccessible(true);
            field.set(monitor, reset[1]);
        }
    }

    @Test
    public void foregroundAndBackgroundWithDebouncedPausesAndShakes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        new StatusHelperInitializer().init(app);
        AppStatusMonitor.getInstance().addListener(new ForegroundListener() {
            @Override
            public void onForeground() {
                events.add("fg");
            }

            @Override
            public void onBackground() {
                events.add("bg");
            }
        });
        SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensors = shadowOf(sensorManager);
        sensors.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        new ShakeInitializer().init(app);
        ShakeDetector.getInstance().addListener(context -> events.add("shake"));

        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(first.get(), AppStatusMonitor.getInstance().getCurrentActivity());
        // moving to a second activity is no trip to the background
        first.pause();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(second.get(), AppStatusMonitor.getInstance().getCurrentActivity());

        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        for (int i = 0; i < 8; i++) {
            SensorEvent event = SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(new float[]{i % 2 == 0 ? 0f : 20f, 0f, 0f}).build();
            sensors.sendSensorEventToListeners(event);
            Thread.sleep(60);
        }

        second.pause();
        assertEquals(2, events.size());
        second.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(Arrays.asList("fg", "shake", "bg"), events);
    }
}
