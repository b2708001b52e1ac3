package com.meituan.retail.c.android.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.meituan.retail.c.android.controls.R;
import com.meituan.retail.c.android.model.update.AppUpdate;
import com.meituan.retail.c.android.mrn.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The update check against the app-status server: the dialog it queues (forced or at most once in three days), the
 * cached answer, and the download, which installs only an APK that carries the app's signature.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    @Rule
    public final AppHost host = new AppHost();

    private void installedVersion(int versionCode) {
        PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(host.app.getPackageName());
        info.versionCode = versionCode;
    }

    private AppUpdate check(boolean cacheOnly) throws Exception {
        List<AppUpdate> answers = new ArrayList<>();
        new UpdateChecker(host.activity, cacheOnly).checkUpdate(answers::add);
        AppHost.await(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void aForcedUpdateCannotBeCancelledAndItsUnsignedDownloadIsNotInstalled() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUpdate update = check(false);

        assertEquals("1.2.0", update.versioninfo.versionname);
        Dialog dialog = shown();
        assertNotNull(dialog);
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
        dialog.findViewById(R.id.btn_update).performClick();
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(host.app.getString(R.string.maicai_controls_update_app_download_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(host.server.last("/files/grocery-tide-1.2.0.apk"));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(shown -> shown.findViewById(R.id.pb_update) != null));
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateShowsAtMostOnceInThreeDays() throws Exception {
        installedVersion(110);
        check(false);
        Dialog first = shown();
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_cancel).getVisibility());
        first.findViewById(R.id.btn_cancel).performClick();
        AppHost.idle();

        check(false);
        assertEquals(first, ShadowDialog.getLatestDialog());
        installedVersion(120);
        assertNull(check(false));
    }

    @Test
    public void aCacheOnlyCheckKeepsTheAnswerForTheDialogLater() throws Exception {
        installedVersion(110);
        assertNotNull(check(true));
        assertNull(shown());

        assertTrue(new UpdateChecker(host.activity, true).showUpdateDialog(null));
        String version = ((TextView) shown().findViewById(R.id.tv_latest_app_version)).getText().toString();
        assertTrue(version, version.contains("1.2.0"));
    }
}
