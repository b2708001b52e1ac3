package com.meituan.retail.android.model.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.client.android.app.RetailPreferences;
import com.meituan.retail.core.android.network.NetworksSetup;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** AbTestManager fetches each registered test's strategy for this device and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class AbTestManagerTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = NetworksSetup.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void refreshStoresTheStrategyAndReadsKeepTheirCache() throws Exception {
        AbTestManager.registerABTestKey("ab_c_home_layout");
        AbTestManager.registerABTestKey("ab_unknown_test");
        assertEquals("old-default", AbTestManager.getABTestStrategy("ab_c_home_layout", "old-default"));

        AbTestManager.refreshABTestStrategy();
        final AtomicReference<String> stored = new AtomicReference<>();
        for (int i = 0; i < 300 && stored.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            stored.set(RetailPreferences.getDefault().getString("ab_c_home_layout", null));
        }

        assertTrue(Arrays.asList("old", "new").contains(stored.get()));
        assertEquals(UuidProvider.getNullableUuid(), server.last("/polaris/abtest/strategy").query("identifier"));
        assertNull("a failed fetch stores nothing", RetailPreferences.getDefault().getString("ab_unknown_test", null));
        assertEquals("old-default", AbTestManager.getABTestStrategy("ab_c_home_layout", "old-default"));
        AbTestManager.resetMemoryCache();
        assertEquals(stored.get(), AbTestManager.getABTestStrategy("ab_c_home_layout", "old-default"));
    }
}
