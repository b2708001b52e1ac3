package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.awaitDialog;
import static com.meituan.passport.LoginPages.click;
import static com.meituan.passport.LoginPages.message;
import static com.meituan.passport.LoginPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.passport.mtui.R;
import com.meituan.retail.c.android.account.IAccountManager;
import com.meituan.retail.c.android.bean.RetailAccount;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MobileLoginTest extends LoginPageTest {
    @Test
    public void phoneAndSmsCodeSignInAfterAWrongCodeShowedTheServersError() throws Exception {
        List<RetailAccount> logins = new ArrayList<>();
        IAccountManager.OnLoginSuccessListener listener = logins::add;
        accountManager.addOnLoginSuccessListener(listener);
        final LoginActivity page = LoginPages.open();

        type(page, R.id.passport_mobile_phone, "13800000001");
        click(page, R.id.passport_get_code);
        await(() -> page.findViewById(R.id.passport_login).isEnabled());
        type(page, R.id.passport_mobile_code, "111111");
        click(page, R.id.passport_login);
        AlertDialog error = awaitDialog();
        assertEquals("The SMS code is wrong", message(error));
        assertFalse(center.isLogin());

        error.dismiss();
        type(page, R.id.passport_mobile_code, "246810");
        click(page, R.id.passport_login);
        await(page::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        await(() -> !logins.isEmpty());
        accountManager.removeOnLoginSuccessListener(listener);
        assertEquals(10001, logins.get(0).id);
        assertEquals("token-manager", logins.get(0).token);
        assertEquals("13800000001", accountManager.getAccount().mobile);
    }
}
