package com.meituan.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.main.MMPEnvHelper;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The launch watchdog the host sets: a mini-program not rendered 20 s after its activity is
 * created is reported; one that renders is not.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTimeoutTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @After
    public void unset() {
        MMPEnvHelper.setLaunchTimeoutHandler(null);
    }

    private static List<String> reports() {
        return ShadowLog.getLogsForTag("Sniffer").stream().map(log -> log.msg)
                .filter(msg -> msg.contains("MMPLaunchTimeout")).collect(Collectors.toList());
    }

    @Test
    public void aLaunchNotRenderedIn20SecondsIsReported() {
        MMPEnvHelper.setLaunchTimeoutHandler(new LaunchTimeoutCallback());
        host.launch(new Intent());
        Activity stuck = Robolectric.buildActivity(Activity.class).setup().get();
        MMPEnvHelper.applicationStateDispatcher.dispatchCreate(stuck, "stuck-app", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(reports().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, reports().size());
        assertTrue(reports().get(0), reports().get(0).contains("stuck-app"));
    }
}
