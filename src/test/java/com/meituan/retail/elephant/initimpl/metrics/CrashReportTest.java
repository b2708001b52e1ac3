package com.meituan.retail.elephant.initimpl.metrics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.crashreporter.c;
import com.meituan.crashreporter.d;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.statistics.StorageInit;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.snare.e;
import com.meituan.snare.q;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Elephant.getInstance().register(new AppSettings(app));
        new StorageInit(true).init(app);
        new AppDelegateInitializer().init(app);
        new AccountInitializer(true).init(app);
    }

    @Test
    public void crashReporterGetsTheAppsValuesAndAPolicyThatMarksTheDataAfterRepeatedCrashes() {
        new MetricsTraceInitializer().init(app);
        d config = c.e().config;
        assertEquals(app.getPackageName(), config.e());
        assertNull(config.g());
        assertFalse(config.q());
        assertTrue(config.n().a("java.lang.IllegalStateException", false));
        File mark = new File(app.getApplicationInfo().dataDir, "tombstone");
        assertFalse(mark.exists());

        app.getSharedPreferences("crash_reporter_record_count", 0).edit().putInt("crash_reporter_java_count", 2).commit();
        assertTrue(config.n().a("java.lang.IllegalStateException", false));
        assertTrue(mark.exists());
        assertFalse(config.n().a("", false));
    }

    @Test
    public void metricsReportAtMostFiveCrashesADay() {
        q limit = new MetricsConfig(app).d();
        e crash = new e(app, "main");
        for (int i = 0; i < 5; i++) {
            assertTrue(limit.a(1, Thread.currentThread(), new RuntimeException(), crash));
        }
        assertFalse(limit.a(1, Thread.currentThread(), new RuntimeException(), crash));
        // a new day starts a new count
        app.getSharedPreferences("MTStrategy_main", 0).edit()
                .putLong("baseCrashReportTime", System.currentTimeMillis() - 25 * 3600 * 1000L).commit();
        assertTrue(limit.a(1, Thread.currentThread(), new RuntimeException(), crash));
    }
}
