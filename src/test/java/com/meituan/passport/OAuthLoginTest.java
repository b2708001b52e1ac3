package com.meituan.passport;

import static com.meituan.passport.LoginPages.await;
import static com.meituan.passport.LoginPages.click;
import static com.meituan.passport.LoginPages.type;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sankuai.meituan.oauth.OauthLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class OAuthLoginTest extends LoginPageTest {

    @Test
    public void aWeChatAccountBoundToAUserSignsInThroughTheThirdPartyScreen() throws Exception {
        LoginActivity page = LoginPages.open();
        View weixin = page.getWindow().getDecorView().findViewWithTag("weixin");
        weixin.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals("weixin", asked.intent.getStringExtra("type"));

        OauthLoginActivity oauth = Robolectric.buildActivity(OauthLoginActivity.class, asked.intent).setup().get();
        type(oauth, android.R.id.edit, "wx-manager");
        click(oauth, android.R.id.button1);
        shadowOf(page).receiveResult(asked.intent, shadowOf(oauth).getResultCode(), shadowOf(oauth).getResultIntent());

        await(page::isFinishing);
        assertEquals("token-manager", accountManager.getToken());
        assertEquals("wx-manager", server.last("/bizapi/oauthlogin").query("openid"));
    }
}
