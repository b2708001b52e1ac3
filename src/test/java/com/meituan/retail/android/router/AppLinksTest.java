package com.meituan.retail.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.meituan.retail.elephant.web.CommonWebActivity;
import com.meituan.retail.tide.DebugBuild;
import com.meituan.retail.tide.SplashActivity;
import com.meituan.retail.tide.TideApplication;
import com.meituan.retail.tide.push.NotificationBroadcastReceiver;
import com.sankuai.waimai.router.Router;

import java.net.URLEncoder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Links from outside the app and push taps, on the app's own start, reach their pages through the router. The start
 * sets up process-wide state, so it runs in the start's sandbox (DebugBuild.START_SANDBOX).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TideApplication.class, instrumentedPackages = DebugBuild.START_SANDBOX)
public class AppLinksTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void forgetTheRouter() {
        Router.a(null);
    }

    /** Starts the activity of this app that takes the link, as the system does; answers what that one starts. */
    private Intent follow(Intent link) {
        assertEquals(RouterActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Robolectric.buildActivity(RouterActivity.class, link).create().destroy();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void anOutsideWebLinkAndAPushTapOpenTheirPageALinkNoPageTakesOpensNothingAndAMiniProgramLinkTheSplash() throws Exception {
        String page = "https://m.shop.example/sale?id=3";
        String link = "grocerytide://www.tide.example/web?url=" + URLEncoder.encode(page, "UTF-8");

        Intent web = follow(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("extra_url"));

        app.sendBroadcast(new Intent(app, NotificationBroadcastReceiver.class).putExtra("url", link));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(page, follow(shadowOf(app).getNextStartedActivity()).getStringExtra("extra_url"));

        assertNull(follow(new Intent(Intent.ACTION_VIEW, Uri.parse("grocerytide://www.tide.example/none"))));

        // a mini-program link goes to the splash gate, which hands it to the main screen once permitted and signed in
        Intent mmp = new Intent(Intent.ACTION_VIEW, Uri.parse("grocerytide://www.tide.example/mmp?_appId=grocery-clove"));
        assertTrue(app.getPackageManager().queryIntentActivities(mmp.setPackage(app.getPackageName()), 0).stream()
                .anyMatch(taker -> SplashActivity.class.getName().equals(taker.activityInfo.name)));
    }
}
