package com.meituan.android.paybase.password.verifypassword;

import static com.meituan.android.paybase.password.verifypassword.PayPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.barcodecashier.BarCodeCashierAPI;
import com.meituan.android.cashier.CashierActivity;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.password.retrievepassword.RetrievePasswordActivity;
import com.meituan.android.paybase.widgets.password.SafePasswordView;
import com.meituan.passport.LoginPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.Reply;

/**
 * The payment password page's answers to the pay server: a wrong password offers retrieval and
 * locks after the allowed tries, an expired sign-in shakes and tips, a locked user gets the app's
 * explanation, and forgetting the password or cancelling leave the page as each caller expects.
 */
public class PasswordVerifyTest extends LoginPageTest {

    @After
    public void closePages() {
        PayPages.closeAll();
    }

    @Before
    public void setUpWallet() {
        PayPages.setUpWallet();
    }

    private CashierActivity cashier(String tradeNumber, String payToken) throws Exception {
        CashierActivity cashier = PayPages.open(new Intent(Intent.ACTION_VIEW,
                Uri.parse("meituanpayment://cashier/launch?trade_number=" + tradeNumber + "&pay_token=" + payToken))
                .setPackage(app.getPackageName()));
        await(() -> cashier.findViewById(R.id.cashier__pay).isEnabled());
        return cashier;
    }

    private PasswordVerifyActivity passwordPage(CashierActivity cashier) throws Exception {
        cashier.findViewById(R.id.cashier__pay).performClick();
        PasswordVerifyActivity page = PayPages.openStarted(cashier, null);
        PayPages.animate();
        return page;
    }

    private static Dialog submitAndAwaitDialog(Activity page, String password) throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        PayPages.type(page, password);
        PayPages.animate();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void wrongPasswordOffersRetrievalAndLocksAfterTheAllowedTries() throws Exception {
        signIn("clerk", "clerk-pass");
        PasswordVerifyActivity page = passwordPage(cashier("T20240001", "pt-0001"));
        Dialog wrong = submitAndAwaitDialog(page, "111111");
        assertEquals("Wrong payment password, 2 tries left", text(wrong, R.id.paybase__dialog_title));
        assertEquals("(965001)", text(wrong, R.id.paybase__dialog_message));
        SafePasswordView password = (SafePasswordView) page.findViewById(R.id.safe_password);
        PayPages.type(page, "1");
        assertFalse("the input was reset", password.isShaking());

        wrong.findViewById(R.id.paybase__dialog_left_button).performClick();
        PayPages.type(page, "<");
        submitAndAwaitDialog(page, "222222").dismiss();
        Dialog locked = submitAndAwaitDialog(page, "333333");
        assertEquals("(118013)", text(locked, R.id.paybase__dialog_message));
        locked.findViewById(R.id.paybase__dialog_right_button).performClick();
        ShadowActivity.IntentForResult retrieve = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(RetrievePasswordActivity.class.getName(), retrieve.intent.getComponent().getClassName());
        assertEquals(303, retrieve.requestCode);

        Dialog stillLocked = submitAndAwaitDialog(page, "246810");
        assertEquals("(118013)", text(stillLocked, R.id.paybase__dialog_message));
        assertFalse(page.isFinishing());
    }

    @Test
    public void expiredSignInShakesTheDigitsAndShowsTheTip() throws Exception {
        server.route("POST", "/api/pay/password/verify", request -> Reply.json(
                "{\"status\":\"fail\",\"error\":{\"code\":401,\"message\":\"Your sign-in has expired\",\"level\":5}}"));
        signIn("clerk", "clerk-pass");
        PasswordVerifyActivity page = passwordPage(cashier("T20240001", "pt-0001"));
        TextView tip = (TextView) page.findViewById(R.id.error_tip);
        PayPages.type(page, "246810");
        PayPages.animate();
        ImageView firstDigit = (ImageView) page.findViewById(R.id.password0);
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals("Your sign-in has expired", tip.getText().toString());
        PayPages.animate();
        assertNull("the digits are cleared after the shake", firstDigit.getDrawable());
        PayPages.type(page, "2");
        assertEquals(View.GONE, tip.getVisibility());
        assertFalse(page.isFinishing());
    }

    @Test
    public void lockedUserGetsTheAppsUserLockExplanation() throws Exception {
        signIn("manager", "manager-pass");
        Intent start = new Intent(app, PasswordVerifyActivity.class);
        PasswordVerifyActivity page = PayPages.build(PasswordVerifyActivity.class, start);
        PayPages.animate();
        PayPages.type(page, "135790");
        PayPages.animate();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("user_lock") != null);
        DialogFragment lock = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("user_lock");
        assertEquals(118018, lock.getArguments().getInt("code"));
        assertTrue(lock.getArguments().getString("explain").startsWith("Payments are paused"));
    }

    @Test
    public void forgottenPasswordOpensRetrievalUnderTheScenesRequestCode() throws Exception {
        signIn("clerk", "clerk-pass");
        PasswordVerifyActivity fromCashier = passwordPage(cashier("T20240001", "pt-0001"));
        fromCashier.findViewById(R.id.forget_psw).performClick();
        ShadowActivity.IntentForResult retrieve = shadowOf(fromCashier).getNextStartedActivityForResult();
        assertEquals(303, retrieve.requestCode);
        assertTrue(retrieve.intent.getStringExtra("url").startsWith("https://pay.example/"));

        Activity host = PayPages.build(Activity.class, null);
        BarCodeCashierAPI.open(host, 0);
        Activity barcode = PayPages.openStarted(host, null);
        PasswordVerifyActivity fromBarcode = PayPages.openStarted(barcode, null);
        PayPages.animate();
        fromBarcode.findViewById(R.id.forget_psw).performClick();
        assertEquals(203, shadowOf(fromBarcode).getNextStartedActivityForResult().requestCode);
    }
}
