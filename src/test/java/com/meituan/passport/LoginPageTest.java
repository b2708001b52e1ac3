package com.meituan.passport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.others.StatusHelperInitializer;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.env.LoginInitConfig;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.Reply;
import server.StubServer;

/**
 * A sign-in test: the app's start tasks for sign-in have run (its settings, AppDelegate, the account
 * manager, the activity monitor), a page of the app is in front, and the passport server stand-in
 * answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginPageTest {
    protected StubServer server;
    protected Application app;
    protected UserCenter center;
    protected RetailAccountManager accountManager;
    private ActivityController<FragmentActivity> host;

    @Before
    public void startSignIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        if (!groupSessionsOnThisDevice()) {
            server.route("POST", "/bizapi/loggedinapps", request -> Reply.json("{\"data\": {\"apps\": []}}"));
        }
        Elephant.getInstance().register(new AppSettings(app));
        Elephant.getInstance().register(new LoginInitConfig());
        SecurePreferences.getInstance().init(app, "main", "tide");
        new AppDelegateInitializer().init(app);
        new AccountInitializer(true).init(app);
        new StatusHelperInitializer().init(app);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        accountManager = RetailAccountManager.getInstance();
        center = UserCenter.getInstance(app);
    }

    @After
    public void stopServer() {
        // the login page and the host page go, and the app goes to the background, as after a user leaves
        LoginPages.destroy();
        host.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        server.stop();
    }

    /** Whether another app of the sign-in group is signed in on this device (the server's sessions); by default none. */
    protected boolean groupSessionsOnThisDevice() {
        return false;
    }

    /**
     * Signs in on the login page the account manager opens, with an account of the server's file.
     */
    protected LoginActivity signIn(String account, String password) throws Exception {
        return signIn(LoginPages.open(), account, password);
    }

    /**
     * The login page the app started with this intent.
     */
    protected LoginActivity openLoginPage(Intent started) {
        return LoginPages.open(started);
    }

    /**
     * Signs in on this login page, with an account of the server's file.
     */
    protected LoginActivity signIn(LoginActivity page, String account, String password) throws Exception {
        // the page opens on the way last used
        if (page.findViewById(com.meituan.passport.mtui.R.id.passport_account) == null) {
            LoginPages.click(page, com.meituan.passport.mtui.R.id.passport_switch_login);
        }
        LoginPages.type(page, com.meituan.passport.mtui.R.id.passport_account, account);
        LoginPages.type(page, com.meituan.passport.mtui.R.id.passport_password, password);
        LoginPages.click(page, com.meituan.passport.mtui.R.id.passport_login);
        LoginPages.await(page::isFinishing);
        LoginPages.destroy();
        return page;
    }
}
