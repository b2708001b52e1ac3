package com.meituan.retail.c.android.mrn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.meituan.passport.LoginActivity;
import com.meituan.retail.c.android.account.RetailAccountManager;
import com.meituan.retail.client.android.app.SecurePreferences;
import com.meituan.retail.core.android.network.Networks;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.network.NetworkInitializer;
import com.meituan.retail.elephant.initimpl.others.ImageLoaderInitializer;
import com.meituan.retail.elephant.initimpl.others.SkinInitializer;
import com.meituan.retail.elephant.initimpl.others.StatusHelperInitializer;
import com.meituan.retail.elephant.initimpl.statistics.StatisticsTraceInit;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.creator.picasso.OkHttpFetcherFactory;
import com.meituan.retail.tide.init.env.LoginInitConfig;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * The app as its start tasks leave it for a shop page (its settings, AppDelegate, the account
 * manager, the activity monitor, statistics, the network) against the backend stand-in, with a page in front;
 * a test's rule.
 */
public class AppHost extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    public StubServer server;
    public FragmentActivity activity;
    private ActivityController<FragmentActivity> front;

    @Override
    protected void before() throws Exception {
        server = StubServer.start();
        server.point(app);
        Elephant.getInstance().register(new AppSettings(app));
        Elephant.getInstance().register(new LoginInitConfig());
        SecurePreferences.getInstance().init(app, "main", "tide");
        new AppDelegateInitializer().init(app);
        new AccountInitializer(true).init(app);
        new StatusHelperInitializer().init(app);
        new StatisticsTraceInit().init(app);
        new SkinInitializer().init(app);
        new NetworkInitializer(true).init(app);
        // what PicassoCreator installs at boot (the app's OkHttp fetchers), then the image loader
        Picasso.a(new OkHttpFetcherFactory(new OkHttpClient()));
        new ImageLoaderInitializer().init(app);
        front = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = front.get();
    }

    /**
     * Leaves the app as other tests expect it: its pages closed (the status monitor takes 700 ms to
     * see the app in the background) and no network client built on this app's hosts.
     */
    @Override
    protected void after() {
        front.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        try {
            for (String client : new String[]{"contextRetrofit", "rawRetrofit", "altContextRetrofit", "plainRetrofit"}) {
                Field field = Networks.class.getDeclaredField(client);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        server.stop();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread until the condition holds (requests run on other threads). */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            idle();
            Thread.sleep(5);
        }
    }

    /** Signs in on the login page the app has just opened, with an account of the passport server's file. */
    public void signInOnTheLoginPage(String account, String password) throws Exception {
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<LoginActivity> page = Robolectric.buildActivity(LoginActivity.class, started).setup();
        page.get().findViewById(com.meituan.passport.mtui.R.id.passport_switch_login).performClick();
        idle();
        ((TextView) page.get().findViewById(com.meituan.passport.mtui.R.id.passport_account)).setText(account);
        ((TextView) page.get().findViewById(com.meituan.passport.mtui.R.id.passport_password)).setText(password);
        page.get().findViewById(com.meituan.passport.mtui.R.id.passport_login).performClick();
        await(() -> page.get().isFinishing());
        page.pause().stop().destroy();
        await(() -> RetailAccountManager.getInstance().isLogin());
    }
}
