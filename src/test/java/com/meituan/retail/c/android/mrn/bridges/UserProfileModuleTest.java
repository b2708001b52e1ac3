package com.meituan.retail.c.android.mrn.bridges;

import static com.meituan.retail.c.android.mrn.RnHost.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;

import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.common.android.image.Images;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** RETUserProfile: the signed-in user's name, avatar and birthday through the user center. */
@RunWith(RobolectricTestRunner.class)
public class UserProfileModuleTest {
    @Rule
    public final RnHost host = new RnHost();

    private Promise call(String method, String args) throws Exception {
        return settled(host.call("RETUserProfile", method, args));
    }

    private void signIn() throws Exception {
        RetailAccountManager.getInstance().login();
        host.signInOnTheLoginPage("clerk", "clerk-pass");
    }

    @Test
    public void theSignedInUserRenamesThemselvesAndReadsTheirBirthday() throws Exception {
        assertNull(call("getUserEXInfo", "[]").getValue());
        assertTrue(call("setUserProfile", "[0]").isRejected());
        signIn();

        Promise renamed = host.call("RETUserProfile", "setUserProfile", "[0]");
        RnHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("Ann");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        assertEquals(true, settled(renamed).getValue());
        assertEquals("Ann", host.server.last("/user/username/token-clerk").form("username"));
        assertEquals("{\"birthday\":\"1990-05-01\"}", call("getUserEXInfo", "[]").getValue());
        assertEquals(false, call("setUserProfile", "[1]").getValue());
    }

    private static EditText findEdit(AlertDialog dialog) {
        return (EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
    }

    @Test
    public void anAvatarFromTheAlbumGoesToTheUserCenterAndACancelledPickFails() throws Exception {
        signIn();
        Activity page = host.page.get();
        Promise picked = host.call("RETUserProfile", "setUserProfile", "[2]");
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
        File picture = new File(host.app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(Images.png(1600, 1200, Images.COLOR));
        }
        shadowOf(page).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        assertEquals(true, settled(picked).getValue());
        String avatar = host.server.last("/user/avatar/token-clerk").form("avatar");
        assertTrue(avatar.startsWith("iVBORw0KGgo"));
        // a photo goes at a size fit for an avatar
        assertEquals(400, ImageIO.read(new ByteArrayInputStream(Base64.getDecoder().decode(avatar))).getWidth());
        Promise cancelled = host.call("RETUserProfile", "setUserProfile", "[3]");
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(settled(cancelled).isRejected());
    }
}
