package com.meituan.retail.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.retail.tide.net.TideAppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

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
}
