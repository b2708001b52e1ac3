package com.meituan.android.paybase.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.password.verifypassword.PayPages;
import com.meituan.android.paybase.retrofit.PayException;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * A pay error is shown by its level: 1 (and unknown levels) a toast with its code, 2 and 3 a dialog,
 * anything that is not a pay error the "later" toast.
 */
@RunWith(RobolectricTestRunner.class)
public class PayErrorHandlerTest {
    private Activity activity;

    @After
    public void closePages() {
        PayPages.closeAll();
    }

    @Before
    public void setUp() {
        activity = PayPages.build(Activity.class, null);
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void eachLevelHasItsOwnWayOfShowing() {
        PayErrorHandler.showError(activity, new PayException(118020, "Card expired", 1, ""));
        assertEquals("Card expired (118020)", toastText());

        PayErrorHandler.showError(activity, new PayException(119409, "This order can't be paid now", 3, ""));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("This order can't be paid now", ((TextView) dialog.findViewById(R.id.paybase__dialog_message)).getText().toString());
        assertEquals("(119409)", ((TextView) dialog.findViewById(R.id.paybase__dialog_code)).getText().toString());
        dialog.findViewById(R.id.paybase__dialog_right_button).performClick();
        assertTrue(!dialog.isShowing());

        PayErrorHandler.showError(activity, new PayException(7, "Try again", 9, ""));
        assertEquals("Try again (7)", toastText());
        PayErrorHandler.showError(activity, new IOException("offline"));
        assertEquals(activity.getString(R.string.paybase__error_msg_load_later), toastText());
        assertTrue(PayErrorHandler.isAuthExpired(new PayException(401, "", 5, "")));
    }
}
