package com.meituan.retail.tide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meituan.passport.LoginActivity;
import com.meituan.passport.mtui.R;
import com.meituan.retail.tide.net.RawCallFactoryProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import server.StubServer;

/** The start on the app's own application and init: from the launcher intent to the main screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TideApplication.class, instrumentedPackages = DebugBuild.START_SANDBOX)
public class TideApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private StubServer server;

    /** The app goes, and with it the call factory it cached for the process (later tests make their own). */
    @After
    public void closeTheApp() throws Exception {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
        Field callFactory = RawCallFactoryProvider.class.getDeclaredField("callFactory");
        callFactory.setAccessible(true);
        callFactory.set(null, null);
    }

    @Test
    public void theLauncherIntentLeadsThroughPolicyPermissionsAndSignInToGroceryClove() throws Exception {
        server = StubServer.start();
        server.point(app);
        Activity splash = open(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(app, SplashActivity.class));
        ShadowDialog.getLatestDialog().findViewById(R.id.passport_policy_agree).performClick();
        await(() -> shadowOf(splash).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});

        Activity login = open(started("com.meituan.android.intent.action.login"));
        assertTrue(login instanceof LoginActivity);
        login.findViewById(R.id.passport_switch_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((TextView) login.findViewById(R.id.passport_account)).setText("clerk");
        ((TextView) login.findViewById(R.id.passport_password)).setText("clerk-pass");
        login.findViewById(R.id.passport_login).performClick();
        await(login::isFinishing);

        Intent main = started(null);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("grocery-clove", main.getStringExtra("appId"));
        assertTrue(splash.isFinishing());
        Activity page = open(main);
        await(() -> String.valueOf(webUrl(page.getWindow().getDecorView())).contains("/grocery-clove/"));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.meituan.grocery.tide.R.id.tv_latest_app_version) != null);
    }

    /** Creates the activity the intent resolves to, as the system does. */
    private Activity open(Intent intent) throws Exception {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                Class.forName(target.activityInfo.name).asSubclass(Activity.class), intent).setup();
        opened.add(controller);
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The next activity started (with this action, if one is given). */
    private Intent started(String action) throws Exception {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent next; found[0] == null && (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                found[0] = action == null || action.equals(next.getAction()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String webUrl(View view) {
        if (view instanceof WebView) {
            return ((WebView) view).getUrl();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String url = webUrl(((ViewGroup) view).getChildAt(i));
            if (url != null) {
                return url;
            }
        }
        return null;
    }

    /** Runs the main thread until the condition holds (the app works on threads of its own). */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
