package com.meituan.android.paybase.password.verifypassword;

import static com.meituan.android.paybase.password.verifypassword.PayPages.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.app.Dialog;
import android.widget.TextView;

import com.meituan.android.barcodecashier.BarCodeCashierActivity;
import com.meituan.android.cashier.CashierActivity;
import com.meituan.android.paybase.R;
import com.meituan.android.paybase.utils.FontUtils;
import com.meituan.passport.LoginPageTest;
import com.meituan.retail.elephant.initimpl.router.action.BarCodeCashierAction;
import com.meituan.retail.elephant.initimpl.router.action.FacePayAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import server.PayEndpoints;

/**
 * Paying an order as the mini-program and RN callers start the cashier: its payment password is
 * typed on the safe keyboard and checked by the pay server; paid only when the server accepts and
 * the test has set the order payable.
 */
public class PayOrderTest extends LoginPageTest {

    @After
    public void closePages() {
        PayPages.closeAll();
    }

    @Before
    public void signInAndSetUpWallet() throws Exception {
        signIn("clerk", "clerk-pass");
        PayPages.setUpWallet();
    }

    private CashierActivity openCashier(String tradeNumber, String payToken) throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("examplepay://cashier/launch").buildUpon()
                .appendQueryParameter("trade_number", tradeNumber)
                .appendQueryParameter("pay_token", payToken)
                .appendQueryParameter("extra_data", "order-1").build())
                .setPackage(app.getPackageName());
        CashierActivity cashier = PayPages.open(intent);
        await(() -> cashier.findViewById(R.id.cashier__pay).isEnabled());
        return cashier;
    }

    private PasswordVerifyActivity askPassword(CashierActivity cashier) throws Exception {
        cashier.findViewById(R.id.cashier__pay).performClick();
        PasswordVerifyActivity page = PayPages.openStarted(cashier, null);
        PayPages.animate();
        assertNotNull("the keys are drawn in the keyboard font", FontUtils.getKeyboardFont(page));
        return page;
    }

    @Test
    public void rightPasswordPaysOnlyAnOrderTheTestMadePayable() throws Exception {
        CashierActivity cashier = openCashier("T20240001", "pt-0001");
        PasswordVerifyActivity page = askPassword(cashier);
        PayPages.type(page, "246810");
        PayPages.animate();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        PayPages.answer(cashier, page, 1);
        await(cashier::isFinishing);
        assertEquals(CashierActivity.RESULT_FAILED, shadowOf(cashier).getResultCode());
        assertEquals(0, shadowOf(cashier).getResultIntent().getIntExtra("result", -1));

        PayEndpoints.allowPayment(server, "T20240001");
        cashier = openCashier("T20240001", "pt-0001");
        page = askPassword(cashier);
        PayPages.type(page, "246810");
        PayPages.animate();
        await(page::isFinishing);
        PayPages.answer(cashier, page, 1);
        await(cashier::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(cashier).getResultCode());
        assertEquals(1, shadowOf(cashier).getResultIntent().getIntExtra("result", -1));
        assertEquals("order-1", shadowOf(cashier).getResultIntent().getStringExtra("extra_data"));
        assertTrue(PayEndpoints.isPaid(server, "T20240001"));
    }

    private static PasswordVerifyActivity cancel(PasswordVerifyActivity page) throws Exception {
        page.onBackPressed();
        PayPages.animate();
        await(page::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        return page;
    }

    @Test
    public void cancellingAnswersUnpaidAfterAMarketingOrdersRetentionDialog() throws Exception {
        CashierActivity cashier = openCashier("T20240002", "pt-0002");
        PayPages.answer(cashier, cancel(askPassword(cashier)), 1);
        Dialog stay = ShadowDialog.getLatestDialog();
        assertTrue(stay.isShowing());
        assertEquals("Pay now and keep the 3.00 discount",
                ((TextView) stay.findViewById(R.id.paybase__dialog_message)).getText().toString());
        stay.findViewById(R.id.paybase__dialog_right_button).performClick();
        assertFalse(cashier.isFinishing());

        PasswordVerifyActivity again = PayPages.openStarted(cashier, null);
        PayPages.animate();
        PayPages.answer(cashier, cancel(again), 1);
        assertTrue("the dialog shows once", cashier.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cashier).getResultCode());
    }

    @Test
    public void routerBarcodeActionShowsAPayCodeAfterThePasswordAndFacePayGoesToTheCashier() throws Exception {
        Activity caller = PayPages.build(Activity.class, null);
        new BarCodeCashierAction().openUri(caller, Uri.parse("grocerytide://www.tide.example/pay/barcode"));
        BarCodeCashierActivity barcode = PayPages.openStarted(caller, null);
        PasswordVerifyActivity page = PayPages.openStarted(barcode, null);
        PayPages.animate();
        PayPages.type(page, "246810");
        PayPages.animate();
        await(page::isFinishing);
        PayPages.answer(barcode, page, 1);
        TextView code = barcode.findViewById(R.id.cashier__pay_code);
        await(() -> code.getText().length() > 0);
        assertTrue(code.getText().toString(), code.getText().toString().startsWith("2800010002"));

        new FacePayAction().openUri(caller, Uri.parse("grocerytide://www.tide.example/pay/face?trade_number=T3&pay_token=pt-3"));
        Intent face = shadowOf(caller).getNextStartedActivity();
        assertEquals("facepay.example", face.getData().getHost());
        assertEquals(CashierActivity.class.getName(),
                app.getPackageManager().resolveActivity(face, 0).activityInfo.name);
        assertEquals("T3", face.getData().getQueryParameter("trade_number"));
    }
}
