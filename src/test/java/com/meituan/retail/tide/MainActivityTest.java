package com.meituan.retail.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.retail.tide.net.TideAppRule;
import com.meituan.retail.tide.utils.ActivityRecorder;
import com.meituan.retail.tide.update.AppUpdateManager;
import com.meituan.retail.tide.utils.StoragePaths;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Rule
    public final TideAppRule tide = new TideAppRule();

    @Test
    public void createChecksForAnUpdateCachesItAndOffersIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class,
                new Intent(host.app, MainActivity.class).putExtra("appId", MmpTestHost.APP_ID)).setup();
        MmpTestHost.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);

        // installed version 1 is below the release's minimum: a forced update to 1.2.0
        assertEquals("1", host.server.last("/appupdate/legacy/appstatus").query("version"));
        assertTrue(new File(host.app.getFilesDir(), "appupdate.bat").length() > 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(host.app.getString(R.string.update_app_subtitle, "1.2.0"),
                ((TextView) dialog.findViewById(R.id.tv_latest_app_version)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
    }

    /**
     * The forced update's download is refused by the signer check, as no test can sign an APK with the certificate whose
     * fixed digest it compares; behind the check, the install step hands the file to the installer through the app's
     * file provider (its content URI).
     */
    @Test
    public void anUpdateNotSignedByTheAppIsNotInstalledAndBehindTheCheckTheInstallerGetsTheFileProvidersUri() throws Exception {
        // external storage as StoragePaths took it when it loaded, mounted
        ShadowEnvironment.setExternalStorageDirectory(new File(StoragePaths.ROOT_DIR).getParentFile().toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityRecorder.getInstance().register(host.app); // as the start does, for the update's toasts
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
                new Intent(host.app, MainActivity.class).putExtra("appId", MmpTestHost.APP_ID)).setup();
        MmpTestHost.waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
        shadowOf(host.app).clearNextStartedActivities();
        File apk = new File(StoragePaths.getDownloadPath("clove.apk"));
        apk.delete();

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        MmpTestHost.waitFor("the check's answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(apk.exists());
        assertEquals(host.app.getString(R.string.update_app_download_failed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host.app).getNextStartedActivity());

        ReflectionHelpers.callInstanceMethod(new AppUpdateManager(main.get()), "installApk",
                ReflectionHelpers.ClassParameter.from(String.class, apk.getPath()));
        Intent install = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("content://com.meituan.grocery.tide.fileprovider/gclove/clove.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        main.pause().stop().destroy();
    }

    /** The deep links the main screen hands on, from its launch intent (after 100 ms) and from later ones. */
    @Test
    public void anMmpLinkOpensTheSecondMiniProgramOnceOtherLinksGoOutAsViewsAndNoDataDoesNothing() throws Exception {
        Uri link = Uri.parse("clove://www.example/mmp/open?_appId=second-app&shop=7");
        Intent launch = new Intent(host.app, MainActivity.class).putExtra("appId", MmpTestHost.APP_ID)
                .putExtra("srcAppId", MmpTestHost.APP_ID).setData(link);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        shadowOf(host.app).clearNextStartedActivities();

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent second = shadowOf(host.app).getNextStartedActivity();
        assertEquals(HeraActivity.class.getName(), second.getComponent().getClassName());
        assertEquals("second-app", second.getStringExtra("appId"));
        assertEquals("second-app", second.getStringExtra("srcAppId"));
        JSONObject extraData = new JSONObject(second.getStringExtra("extraData"));
        assertEquals("second-app", extraData.getString("_appId"));
        assertEquals("7", extraData.getString("shop"));
        controller.recreate(); // a configuration change: the launch link is not opened again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNull(shadowOf(host.app).getNextStartedActivity());

        Uri other = Uri.parse("clove://www.example/web?url=x");
        controller.newIntent(new Intent().setData(other));
        Intent view = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(other, view.getData());
        assertEquals(host.app.getPackageName(), view.getPackage());

        controller.newIntent(new Intent());
        controller.newIntent(new Intent().setData(Uri.parse("clove://www.example/mmp/open?shop=7")));
        assertNull(shadowOf(host.app).getNextStartedActivity());
        controller.pause().stop().destroy();
    }

    /** A link to the mini-program the main screen shows opens its page in a second screen on the same engine. */
    @Test
    public void aLinkToTheMiniProgramOnScreenOpensItsPageOnTheSameEngineWithTheLinksData() throws Exception {
        Intent launch = new Intent(host.app, MainActivity.class).putExtra("appId", MmpTestHost.APP_ID)
                .putExtra("srcAppId", MmpTestHost.APP_ID);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MmpTestHost.waitFor("the home page", () -> main.get().getPageManager().getCurrentPage() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(host.app).clearNextStartedActivities();

        main.newIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("grocerytide://www.tide.example/mmp?_appId=grocery-clove&from=push&sku=1001")));
        main.pause();
        ActivityController<HeraActivity> page = Robolectric.buildActivity(HeraActivity.class,
                shadowOf(host.app).getNextStartedActivity()).setup();
        AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
        MmpTestHost.waitFor("the linked page", () -> !MmpTestHost.scripts(engine, "\"extraData\"").isEmpty());

        assertFalse(page.get().isFinishing());
        assertSame(main.get().getJsEngine(), page.get().getJsEngine());
        assertEquals("pages/index/index", page.get().getPageManager().getCurrentPage().getPagePath());
        JSONObject route = MmpTestHost.eventData(MmpTestHost.scripts(engine, "\"extraData\"").get(0));
        assertEquals("reLaunch", route.getString("openType"));
        assertEquals(1037, route.getInt("scene"));
        assertEquals("1001", new JSONObject(route.getJSONObject("referrerInfo").getString("extraData")).getString("sku"));
        page.pause().stop().destroy();
        main.stop().destroy();
    }
}
