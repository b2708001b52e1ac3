package com.meituan.passport;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * A login page test: the passport server stand-in runs for each test, and the app's hosts reach it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LoginPageTest {
    protected StubServer server;
    protected Application app;
    protected UserCenter center;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        center = UserCenter.getInstance(app);
    }

    @After
    public void stopServer() {
        server.stop();
    }
}
