package com.sankuai.common.utils.shortcut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShortcutInfoCompatTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final Intent launch = new Intent(Intent.ACTION_VIEW).setComponent(new ComponentName(app, "com.example.Main"));

    private ShortcutInfoCompat parcelled(ShortcutInfoCompat info) {
        Parcel parcel = Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return ShortcutInfoCompat.CREATOR.createFromParcel(parcel);
    }

    @Test
    public void aPinnedShortcutIsMadeFromTheCompatOnNewLaunchers() {
        ShortcutInfoCompat compat = parcelled(new ShortcutInfoCompat.CompatBuilder().setShortcutId("scan")
                .setShortLabel("Scan").setIntents(new Intent[]{launch}).build());

        assertTrue(ShortcutSupport.isSupported(app, 2, 1));
        ShortcutInfo info = ApiShortcut.toShortcutInfo(app, compat.toShortcutInfo());
        assertEquals("scan", info.getId());
        assertEquals("Scan", info.getShortLabel());
        assertEquals(launch.getComponent(), info.getIntent().getComponent());
    }

    @Test
    public void theLegacyBroadcastCarriesNameAndIntentOnlyForAValidShortcutAndALauncherThatTakesIt() {
        Intent extras = LegacyShortcut.createIntent(app, new LegacyShortcut.LegacyShortcutBuilder().setName("Scan")
                .setIconResId(android.R.drawable.ic_menu_add).setLaunchIntent(launch).build());
        assertEquals("Scan", extras.getStringExtra("android.intent.extra.shortcut.NAME"));
        assertEquals(launch, extras.getParcelableExtra("android.intent.extra.shortcut.INTENT"));
        assertNull(LegacyShortcut.createIntent(app, new ShortcutInfoCompat.CompatBuilder().setLegacyName("Scan")
                .setIntent(new Intent().setComponent(launch.getComponent())).build().toLegacyShortcut()));

        assertFalse(LegacyShortcutChecker.checkPrimary(app));
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "InstallShortcutReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(LegacyShortcutChecker.ACTION_INSTALL_SHORTCUT), launcher);
        assertTrue(LegacyShortcutChecker.checkPrimary(app));
        assertFalse(LegacyShortcutChecker.checkCombined(app));
    }
}
