package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.awaitDialog;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.IntentFilter;

import com.meituan.passport.plugins.PluginRegistry;
import com.meituan.passport.sso.IRemoteSSOService;
import com.meituan.passport.sso.SSOInfo;

import org.junit.Test;

public class SsoLoginTest extends LoginPageTest {
    @Override
    protected boolean groupSessionsOnThisDevice() {
        return true;
    }

    @Test
    public void aSessionTheServerListsForThisDeviceSignsIn() throws Exception {
        LoginActivity page = LoginPages.open();

        AlertDialog sessions = awaitDialog();
        shadowOf(sessions).clickOnItem(0);
        await(page::isFinishing);
        assertEquals("token-clerk", center.getToken());
        assertEquals("/bizapi/newsharelogin", server.received().get(1).path());
    }

    @Test
    public void anotherAppsSsoServiceHandsItsSessionOver() throws Exception {
        ComponentName partner = new ComponentName("com.example.grocery.partner", "com.example.grocery.partner.SsoService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(partner);
        shadowOf(app.getPackageManager()).addIntentFilterForService(partner, new IntentFilter("com.meituan.android.intent.action.remotessoservice"));
        shadowOf(app).setComponentNameAndServiceForBindService(partner, new IRemoteSSOService.Stub() {
            @Override
            public SSOInfo getSSOInfo() {
                SSOInfo info = new SSOInfo();
                info.id = 10001;
                info.token = "token-manager";
                info.ticket = "token-manager";
                return info;
            }
        });
        PluginRegistry.getInstance().load(app);
        await(() -> !PluginRegistry.getInstance().getSsoList().isEmpty()
                && "manager".equals(PluginRegistry.getInstance().getSsoList().get(0).nickname));

        LoginActivity page = LoginPages.open();
        AlertDialog sessions = awaitDialog();
        shadowOf(sessions).clickOnItem(0);
        await(page::isFinishing);
        assertEquals("token-manager", center.getToken());
    }
}
