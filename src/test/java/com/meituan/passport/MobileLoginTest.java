package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.awaitDialog;
import static com.meituan.passport.LoginPages.click;
import static com.meituan.passport.LoginPages.message;
import static com.meituan.passport.LoginPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.meituan.passport.mtui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MobileLoginTest extends LoginPageTest {
    @Test
    public void phoneAndSmsCodeSignInAfterAWrongCodeShowedTheServersError() throws Exception {
        List<UserCenter.LoginEvent> events = new ArrayList<>();
        center.loginEventObservable().subscribe(events::add);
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
        assertEquals("token-manager", center.getToken());
        assertEquals(10001, center.getUserId());
        assertSame(UserCenter.LoginEventType.login, events.get(0).type);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
