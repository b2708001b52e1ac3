package com.meituan.retail.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.MmpTestHost;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @After
    public void tearDown() throws Exception {
        setApplication(null);
    }

    private static void setApplication(android.app.Application app) throws Exception {
        Field field = TideApplication.class.getDeclaredField("currentApplication");
        field.setAccessible(true);
        field.set(null, app);
    }

    @Test
    public void createChecksForAnUpdateCachesItAndOffersIt() throws Exception {
        // the update check runs on TideApplication's application; tests run on the plain one
        setApplication(host.app);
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
}
