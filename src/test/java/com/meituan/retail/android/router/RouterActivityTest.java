package com.meituan.retail.android.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.elephant.initimpl.router.action.BaseUriAction;
import com.sankuai.waimai.router.Router;
import com.sankuai.waimai.router.core.UriCallback;
import com.sankuai.waimai.router.core.UriInterceptor;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RouterActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> seen = new ArrayList<>();
    private com.sankuai.waimai.router.common.a root;

    @Before
    public void setUp() {
        root = new com.sankuai.waimai.router.common.a(app, "imeituan", "www.shop.example");
        root.a(new UriInterceptor() {
            @Override
            public void intercept(UriRequest request, UriCallback callback) {
                seen.add("intercepted " + request.getUri().getPath());
                if ("/blocked".equals(request.getUri().getPath())) {
                    callback.onComplete(403);
                } else {
                    callback.onNext();
                }
            }
        });
        root.register("/act", new BaseUriAction() {
            @Override
            public void openUriWithBundle(Context context, Uri uri, Bundle bundle) {
                seen.add("opened " + uri.getQueryParameter("x") + " poi " + bundle.getString("poiId"));
            }
        });
        Router.a(root);
    }

    @After
    public void tearDown() {
        Router.a(null);
    }

    private RouterActivity route(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .putExtra("com.sankuai.waimai.router.from", 4).putExtra("poiId", "7");
        return Robolectric.buildActivity(RouterActivity.class, intent).create().get();
    }

    @Test
    public void proxyRoutesItsIntentThroughTheInterceptorsToThePathAction() {
        RouterActivity activity = route("imeituan://www.shop.example/act?x=1");

        assertEquals("[intercepted /act, opened 1 poi 7]", seen.toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aUriWithoutActionStartsTheActivityThatTakesIt() {
        ComponentName target = new ComponentName(app, "com.meituan.grocery.tide.Target");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("imeituan");
        filter.addDataAuthority("www.shop.example", null);
        filter.addDataPath("/page", 0);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(target, filter);

        RouterActivity activity = route("imeituan://www.shop.example/page?x=2");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("imeituan://www.shop.example/page?x=2", started.getDataString());
        assertEquals(app.getPackageName(), started.getPackage());
        assertEquals("7", started.getStringExtra("poiId"));
        assertEquals(4, started.getIntExtra("com.sankuai.waimai.router.from", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockedOrUnmatchedRequestsStartNothingAndStillFinish() {
        RouterActivity blocked = route("imeituan://www.shop.example/blocked");
        RouterActivity unknown = route("imeituan://www.shop.example/none");

        assertEquals("[intercepted /blocked, intercepted /none]", seen.toString());
        assertNull(shadowOf(blocked).getNextStartedActivity());
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(blocked.isFinishing() && unknown.isFinishing());
    }
}
