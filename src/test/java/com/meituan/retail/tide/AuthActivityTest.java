package com.meituan.retail.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.passport.LoginPageTest;
import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.tide.net.TideAppRule;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The second entry: sign-in, then the manager's app list picks the mini-program MainActivity opens; failures offer a retry. */
public class AuthActivityTest extends LoginPageTest {
    private static final String APP_MENU = "/api/auth/upm/get/cusMenus/dxapp";

    @Rule
    public final TideAppRule tide = new TideAppRule();
    private ActivityController<AuthActivity> entry;

    @After
    public void closeTheEntry() {
        entry.pause().stop().destroy();
    }

    @Test
    public void anAccountWithAppsOpensTheIdForAList() throws Exception {
        List<String> entries = new ArrayList<>();
        for (ResolveInfo resolved : app.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), 0)) {
            entries.add(resolved.activityInfo.name);
        }
        assertTrue(entries.contains(AuthActivity.class.getName()));

        AuthActivity auth = launch();
        signIn(openLoginPage(nextStarted(UserCenter.ACTION_LOGIN)), "manager", "manager-pass");
        assertEquals("clovemp", awaitMain().getStringExtra("appId"));
        assertEquals("token-manager", server.last(APP_MENU).header("mall-passport-token"));
        assertTrue(auth.isFinishing());
    }

    @Test
    public void anAccountWithoutAppsOpensTheOtherId() throws Exception {
        launch();
        signIn(openLoginPage(nextStarted(UserCenter.ACTION_LOGIN)), "trainee", "trainee-pass");
        assertEquals("jiucengta", awaitMain().getStringExtra("appId"));
    }

    /** A token the manager no longer knows (code 5) signs out; a cancelled sign-in; each retry goes round again. */
    @Test
    public void codeFiveSignsOutACancelledSignInShowsTheRetryAndRetryFetchesAgain() throws Exception {
        User stale = new User();
        stale.token = "token-expired";
        center.loginSuccess(stale, 0);
        AuthActivity auth = launch();
        MmpTestHost.waitFor("the retry", () -> auth.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
        assertFalse(center.isLogin());
        assertEquals(auth.getString(R.string.tips_auth_error), tips(auth));

        auth.findViewById(R.id.btn_retry).performClick();
        openLoginPage(nextStarted(UserCenter.ACTION_LOGIN)).onBackPressed();
        assertEquals(View.VISIBLE, auth.findViewById(R.id.layout_error).getVisibility());
        assertEquals("登录后才能使用哦~", tips(auth));

        auth.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.GONE, auth.findViewById(R.id.layout_error).getVisibility());
        signIn(openLoginPage(nextStarted(UserCenter.ACTION_LOGIN)), "clerk", "clerk-pass");
        assertEquals("clovemp", awaitMain().getStringExtra("appId"));
        assertEquals("token-clerk", server.last(APP_MENU).header("mall-passport-token"));
    }

    private AuthActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, AuthActivity.class);
        entry = Robolectric.buildActivity(AuthActivity.class, launcher).setup();
        return entry.get();
    }

    private static String tips(AuthActivity auth) {
        return ((TextView) auth.findViewById(R.id.tv_tips)).getText().toString();
    }

    private Intent awaitMain() {
        Intent[] main = new Intent[1];
        MmpTestHost.waitFor("MainActivity", () -> (main[0] = nextStarted(MainActivity.class.getName())) != null);
        return main[0];
    }

    /** The next intent started for this activity class or action, the others passed over. */
    private Intent nextStarted(String classOrAction) {
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (classOrAction.equals(started.getAction())
                    || started.getComponent() != null && classOrAction.equals(started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }
}
