package com.meituan.mmp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.meituan.mmp.dev.ui.DebugEntryView;
import com.meituan.retail.tide.DebugBuild;
import com.meituan.retail.tide.TideApplication;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The debug entry on a mini-program page, as the app's own start sets the engine's debug mode. The
 * start leaves singletons and background work behind, so these tests run in the start's sandbox
 * (DebugBuild.START_SANDBOX).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = DebugBuild.START_SANDBOX)
public class DebugEntryTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    /** The engine's config is fixed once a process; the next start begins from none. */
    @After
    public void forgetTheEngineConfig() {
        ReflectionHelpers.setStaticField(HeraService.class, "sConfig", null);
    }

    /** Runs the engine's service that the app's start asked for, as the device does, then finds the entry on a page. */
    private DebugEntryView entryOnThePage() {
        for (Intent started; (started = shadowOf(host.app).getNextStartedService()) != null; ) {
            if (HeraService.class.getName().equals(started.getComponent().getClassName())) {
                Robolectric.buildService(HeraService.class, started).create().startCommand(0, 1);
            }
        }
        ViewGroup window = (ViewGroup) host.launch(new Intent()).get().getWindow().getDecorView();
        for (int i = 0; i < window.getChildCount(); i++) {
            if (window.getChildAt(i) instanceof DebugEntryView) {
                return (DebugEntryView) window.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    @Config(application = DebugBuild.class)
    public void aDebuggableAppsPageShowsTheEntryThatOpensTheDebugScreen() {
        DebugEntryView entry = entryOnThePage();
        long now = SystemClock.uptimeMillis();
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        entry.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        Intent open = shadowOf(host.app).getNextStartedActivity();
        assertEquals(MMPDebugActivity.class.getName(),
                host.app.getPackageManager().resolveActivity(open, 0).activityInfo.name);
    }

    @Test
    @Config(application = TideApplication.class)
    public void aReleaseAppsPageHasNoEntry() {
        assertNull(entryOnThePage());
    }
}
