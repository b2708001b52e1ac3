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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.HeraActivity;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.retail.tide.net.TideAppRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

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

    /** The deep links the main screen hands on, from its launch intent (after 100 ms) and from later ones. */
    @Test
    public void anMmpLinkOpensTheSecondMiniProgramOtherLinksGoOutAsViewsAndNoDataDoesNothing() throws Exception {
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
