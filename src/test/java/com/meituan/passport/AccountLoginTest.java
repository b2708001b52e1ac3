package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.awaitDialog;
import static com.meituan.passport.LoginPages.click;
import static com.meituan.passport.LoginPages.message;
import static com.meituan.passport.LoginPages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.meituan.passport.mtui.R;
import com.meituan.passport.mtui.login.LoginRecord;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import server.Reply;

public class AccountLoginTest extends LoginPageTest {
    @Test
    public void accountAndPasswordSignInAfterAWrongPasswordShowedTheServersError() throws Exception {
        LoginActivity page = openAccountLogin();
        assertEquals("Log in to Tide", page.getTitle().toString());
        type(page, R.id.passport_account, "clerk");
        type(page, R.id.passport_password, "guess");
        click(page, R.id.passport_login);
        AlertDialog error = awaitDialog();
        assertEquals("Wrong account or password", message(error));
        error.dismiss();
        assertFalse(center.isLogin());

        type(page, R.id.passport_password, "clerk-pass");
        click(page, R.id.passport_login);
        await(page::isFinishing);
        assertEquals("token-clerk", accountManager.getToken());
        assertEquals("6", server.last("/bizapi/loginv7").query("risk_smsTemplateId"));
        assertEquals(LoginRecord.LoginType.ACCOUNT, LoginRecord.getInstance(page).getLastLoginType(false));
    }

    @Test
    public void riskCodeThenIdentityConfirmationResumeTheLogin() throws Exception {
        final List<String> validCodes = new ArrayList<>();
        server.route("POST", "/bizapi/loginv7", request -> {
            String validCode = request.form("validCode");
            validCodes.add(validCode);
            if (validCode.isEmpty()) {
                return Reply.json("{\"error\": {\"code\": 121048, \"message\": \"risk\"}}");
            } else if (validCode.equals("4321")) {
                return Reply.json("{\"error\": {\"code\": 101157, \"message\": \"Is this your account?\", \"data\": \"confirm-1\"}}");
            }
            return Reply.json("{\"data\": {\"id\": 7, \"token\": \"t-7\", \"username\": \"clerk\"}}");
        });
        LoginActivity page = openAccountLogin();
        type(page, R.id.passport_account, "clerk");
        type(page, R.id.passport_password, "clerk-pass");
        click(page, R.id.passport_login);

        AlertDialog risk = awaitDialog();
        assertEquals("Enter the verification code sent to clerk", message(risk));
        editText(risk.getWindow().getDecorView()).setText("4321");
        AlertDialog identify = LoginPages.answer(risk, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Is this your account?", message(identify));
        identify.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginPages.idle();
        await(page::isFinishing);
        assertEquals("t-7", center.getToken());
        assertEquals("[, 4321, confirm-1]", validCodes.toString());
    }

    private static LoginActivity openAccountLogin() {
        LoginActivity page = LoginPages.open();
        click(page, R.id.passport_switch_login);
        return page;
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
