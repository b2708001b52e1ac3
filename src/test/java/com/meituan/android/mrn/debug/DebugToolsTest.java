package com.meituan.android.mrn.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import com.meituan.android.mrn.common.AppContextHolder;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.android.mrn.utils.StatusBarUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DebugToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startMrnStores() {
        AppContextHolder.setContext(app);
        BundleServerHostStore.INSTANCE.init(app);
        BundleDebugInfoStore.INSTANCE.init(app);
    }

    private MRNBundle install(String name, String version) throws Exception {
        File dir = new File(app.getFilesDir(), "mrn_bundles/" + name + "_" + version);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "meta.json"))) {
            out.write(("{\"name\":\"" + name + "\",\"version\":\"" + version + "\"}").getBytes("UTF-8"));
        }
        new FileOutputStream(new File(dir, "index.js")).close();
        return MRNBundleManager.sharedInstance().installBundleFromFile(dir);
    }

    @Test
    public void bundleServerHostsResolveGlobalFirstThenAnEnabledBundleHost() {
        BundleServerHostStore hosts = BundleServerHostStore.INSTANCE;
        BundleServerHostStore.HostConfig config = new BundleServerHostStore.HostConfig();
        config.enabled = true;
        hosts.setHost("rn_a", config);
        BundleServerHostStore.HostConfig other = new BundleServerHostStore.HostConfig();
        other.enabled = true;
        other.host = "devbox.local:8081";
        hosts.setHost("rn_b", other);
        hosts.setDebugHost("127.0.0.1:9090");

        assertEquals("127.0.0.1:9090", hosts.resolveDebugHost("rn_a"));
        assertEquals("devbox.local:8081", hosts.resolveDebugHost("rn_b"));
        assertNull(hosts.resolveDebugHost("rn_c"));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("global_bundle_debug_host_enabled", true).commit();
        assertEquals("127.0.0.1:9090", hosts.resolveDebugHost("rn_b"));
        BundleServerHostStore.INSTANCE.init(app);
        assertTrue(hosts.getHost("rn_b").enabled);
    }

    @Test
    public void aLockedVersionIsTheOneTheBundleNameGivesUntilUnlocked() throws Exception {
        DebugFlags.setProdMode(false);
        try {
            install("rn_x_y", "1.0.0");
            install("rn_x_y", "2.0.0");
            assertEquals("2.0.0", MRNBundleManager.sharedInstance().getBundle("rn_x_y").version);

            MRNBundleManager.sharedInstance().lockSpecifiedBundle("rn_x_y", "1.0.0", true);
            assertEquals("1.0.0", MRNBundleManager.sharedInstance().getBundle("rn_x_y").version);

            MRNBundleManager.sharedInstance().lockSpecifiedBundle("rn_x_y", "1.0.0", false);
            assertEquals("2.0.0", MRNBundleManager.sharedInstance().getBundle("rn_x_y").version);
        } finally {
            DebugFlags.setProdMode(true);
        }
    }

    @Test
    public void redBoxShowsInDebuggableBuildsOnly() {
        app.getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        assertTrue(DebugFlags.isRedBoxEnabled(app));
        app.getApplicationInfo().flags &= ~ApplicationInfo.FLAG_DEBUGGABLE;
        assertFalse(DebugFlags.isRedBoxEnabled(app));
    }

    @Test
    public void theDevLoadScreenOpensTheDebugLoadComponent() {
        MRNLauncher.getInstance(app);
        MRNDevLoadActivity activity = Robolectric.buildActivity(MRNDevLoadActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("imeituan://www.shop.example/mrn?x=1"))).create().get();

        Uri uri = activity.getIntent().getData();
        assertEquals("1", uri.getQueryParameter("x"));
        assertEquals("mrn", uri.getQueryParameter("mrn_biz"));
        assertEquals("mrn-debug", uri.getQueryParameter("mrn_entry"));
        assertEquals("mrndebug_load", uri.getQueryParameter("mrn_component"));
    }

    @Test
    public void theErrorTipLetsTouchesThroughAndTheStatusBarIconsFollowLight() {
        ErrorTipView tip = new ErrorTipView(app);
        long now = SystemClock.uptimeMillis();
        assertFalse(tip.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));

        MRNDevLoadActivity activity = Robolectric.buildActivity(MRNDevLoadActivity.class).create().get();
        StatusBarUtil.setLightStatusBar(activity, false);
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility()
                & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        StatusBarUtil.setLightStatusBar(activity, true);
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility()
                & android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }
}
