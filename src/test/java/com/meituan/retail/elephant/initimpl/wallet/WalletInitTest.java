package com.meituan.retail.elephant.initimpl.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.meituan.android.paybase.config.AppConfig2;
import com.meituan.android.paycommon.lib.config.MTPayProvider;
import com.meituan.android.paypassport.PassportLoginProvider;
import com.meituan.passport.LoginPageTest;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.tide.init.env.PayInitConfig;

import org.junit.Test;

/**
 * The wallet's start task: with the app's pay settings registered (as the start does) the pay SDK
 * gets a provider answering with the pay server, the signed-in user and the device, and the app's
 * user-lock dialog.
 */
public class WalletInitTest extends LoginPageTest {

    @Test
    public void payProviderAnswersWithTheServerAndTheSignedInUser() throws Exception {
        Elephant.getInstance().register(new PayInitConfig());
        assertNotNull(com.meituan.retail.elephant.initimpl.app.AppConfig2.getInstance().getWalletConfig());
        new WalletInit().init(app);

        MTPayProvider provider = AppConfig2.getInstance().getProvider();
        assertEquals("https://pay.example", provider.getPayBaseUrl());
        assertEquals("tide", provider.getAppKey());
        assertFalse(provider.u().isLogin());
        signIn("clerk", "clerk-pass");
        assertTrue(provider.u().isLogin());
        assertTrue(provider.u() instanceof PassportLoginProvider);
        assertEquals("token-clerk", provider.getUserToken());
        assertEquals("10002", provider.getUserId());
        assertNotNull(provider.getFingerprint());
        assertTrue(AppConfig2.getInstance().getUserLockHandler() instanceof UserLockDialogHandler);
    }
}
