package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.click;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.meituan.passport.mtui.R;

import org.junit.Test;

public class CarrierLoginTest extends LoginPageTest {
    @Test
    public void aChinaMobileSimSignsInWithOneTapThroughTheCarriersTicket() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimOperator("46000");
        shadowOf(telephony).setLine1Number("+8613800000002");

        LoginActivity page = LoginPages.open();
        assertEquals("138****0002", ((TextView) page.findViewById(R.id.passport_security_phone)).getText().toString());
        click(page, R.id.passport_login);
        await(page::isFinishing);
        assertEquals("token-clerk", center.getToken());
        assertEquals(2, server.received().stream().filter(r -> r.path().equals("/bizapi/chinamobile/ticketlogin")).count());
    }
}
