package com.sankuai.meituan.switchtestenv;

import static com.sankuai.meituan.switchtestenv.EnvSwitchTest.await;
import static com.sankuai.meituan.switchtestenv.EnvSwitchTest.hostOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.widget.ListView;

import com.meituan.passport.UserCenter;
import com.meituan.passport.pojo.User;
import com.meituan.retail.tide.DebugBuild;
import com.meituan.retail.tide.net.RawCallFactoryProvider;
import com.sankuai.meituan.android.knb.PageViews;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * The dev panel in a debuggable app: its start installs the dev overlay and the receivers. Like AppLinksTest, in the
 * app start's own sandbox.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DebugBuild.class, instrumentedPackages = DebugBuild.START_SANDBOX)
public class DevPanelTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Object callFactory;

    /** The app's call factory is made anew for this app, and the one before put back afterwards. */
    @Before
    public void setUp() throws Exception {
        callFactory = ReflectionHelpers.getStaticField(RawCallFactoryProvider.class, "callFactory");
        ReflectionHelpers.setStaticField(RawCallFactoryProvider.class, "callFactory", null);
        server = StubServer.start();
        server.point(app);
    }

    @After
    public void tearDown() {
        EnvSwitchManager.resetEnv();
        server.stop();
        ReflectionHelpers.setStaticField(RawCallFactoryProvider.class, "callFactory", callFactory);
    }

    @Test
    public void theOverlaysEntryOpensThePanelWhosePickTakesTheRequestsAndTheSwitchSignsOutAndRestarts() throws Exception {
        ActivityController<Activity> page = Robolectric.buildActivity(Activity.class).setup();
        PageViews.find(page.get().getWindow().getDecorView(), "Dev").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(DevOnekeySwitchTestEnvActivity.class.getName(),
                app.getPackageManager().resolveActivity(open, 0).activityInfo.name);

        ActivityController<DevOnekeySwitchTestEnvActivity> panel =
                Robolectric.buildActivity(DevOnekeySwitchTestEnvActivity.class, open).setup();
        ListView list = (ListView) panel.get().findViewById(EnvSwitchResources.id.list);
        await(() -> list.getAdapter().getCount() == 2);
        shadowOf(list).performItemClick(0);
        await(() -> EnvSwitchManager.getSavedEnvId() == 1);
        assertEquals("api.stable.test.example", hostOf(app, server, "https://api.shop.example/api/goods?id=1"));

        User user = new User();
        user.id = 10002;
        user.token = "token-clerk";
        UserCenter.getInstance(app).loginSuccess(user, 1);
        app.sendBroadcast(new Intent("com.meituan.retail.env.switch").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserCenter.getInstance(app).isLogin());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        panel.pause().stop().destroy();
        page.pause().stop().destroy();
    }
}
