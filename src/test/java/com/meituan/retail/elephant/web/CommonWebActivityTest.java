package com.meituan.retail.elephant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.meituan.passport.LoginPageTest;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.others.SkinInitializer;
import com.meituan.retail.elephant.initimpl.router.action.InternalWebAction;
import com.meituan.retail.elephant.initimpl.router.action.WebPageAction;
import com.meituan.retail.tide.init.env.AppSettings;
import com.meituan.retail.tide.init.env.KeyConfig;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.PageViews;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.waimai.router.core.UriRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest extends LoginPageTest {
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    private Activity from;
    private ActivityController<CommonWebActivity> controller;

    @Before
    public void setUpWeb() {
        new SkinInitializer().init(app);
        Elephant.getInstance().register(new AppSettings(app));
        Elephant.getInstance().register(new KeyConfig());
        KNBDebugSettings.init(app, new KnbHostConfig(), new DefaultKnbImpl(), null, "", "tide", null);
        from = open(Robolectric.buildActivity(Activity.class)).get();
    }

    @After
    public void closePages() {
        // each page goes, so the app's status monitor sees the app leave as after a user
        for (ActivityController<? extends Activity> page : opened) {
            page.pause().stop().destroy();
        }
    }

    private <T extends Activity> ActivityController<T> open(ActivityController<T> page) {
        opened.add(page);
        return page.setup();
    }

    /** Routes the link as the app's router does and opens the web activity it starts. */
    private WebView route(com.sankuai.waimai.router.core.UriHandler action, String link) {
        action.handle(new UriRequest(from, link), new com.sankuai.waimai.router.core.UriCallback() {
            public void onNext() { }

            public void onComplete(int resultCode) { }
        });
        controller = open(Robolectric.buildActivity(CommonWebActivity.class, shadowOf(from).getNextStartedActivity()));
        return PageViews.webOf(controller.get().getWindow().getDecorView());
    }

    @Test
    public void routedPageOpensWithTheAppsParametersAndTheSignedInUserThenBackCloses() throws Exception {
        signIn("clerk", "clerk-pass");
        WebView web = route(new WebPageAction(), "grocerytide://www.tide.example/web?title=Home&url="
                + Uri.encode("https://mall.example/h5/home?utm_medium=push"));
        assertEquals("Home", controller.get().getIntent().getStringExtra("title"));
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("/h5/home", loaded.getPath());
        assertEquals("push", loaded.getQueryParameter("utm_medium"));
        assertEquals("10002", loaded.getQueryParameter("userid"));
        assertEquals("token-clerk", loaded.getQueryParameter("token"));
        assertEquals(app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName,
                loaded.getQueryParameter("version_name"));
        assertNotNull(loaded.getQueryParameter("uuid"));

        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // a page of a host outside the white hosts gets no user
        web = route(new WebPageAction(), "grocerytide://www.tide.example/web?url=" + Uri.encode("https://other.example/"));
        assertNull(Uri.parse(shadowOf(web).getLastLoadedUrl()).getQueryParameter("token"));
    }

    @Test
    public void signedOutPageGetsNoUserAndItsFileChooserGoesThroughTheActivity() {
        WebView web = route(new InternalWebAction(), "grocerytide://www.tide.example/internal?web_internal_url="
                + Uri.encode("https://mall.example/h5/upload"));
        Uri loaded = Uri.parse(shadowOf(web).getLastLoadedUrl());
        assertEquals("0", loaded.getQueryParameter("userid"));
        assertEquals("null", loaded.getQueryParameter("token"));
        // a link without the page's address opens nothing, and a page without one closes
        new InternalWebAction().openUri(from, Uri.parse("grocerytide://www.tide.example/internal"));
        assertNull(shadowOf(from).getNextStartedActivity());
        assertTrue(open(Robolectric.buildActivity(CommonWebActivity.class)).get().isFinishing());

        CommonWebActivity page = controller.get();
        final Uri[][] chosen = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null));
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        shadowOf(page).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        Uri file = Uri.parse("content://media/external/file/3");
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }
}
