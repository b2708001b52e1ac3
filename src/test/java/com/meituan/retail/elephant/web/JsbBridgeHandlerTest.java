package com.meituan.retail.elephant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.webkit.CookieManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.meituan.passport.LoginPageTest;
import com.meituan.retail.c.android.pandora.CreatorApp;
import com.meituan.retail.c.android.permissions.PermissionRequester;
import com.meituan.retail.c.android.poi.location.LocationCache;
import com.meituan.retail.c.android.poi.model.RetailLocation;
import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.R;
import com.meituan.retail.tide.init.creator.KnbCreator;
import com.meituan.retail.tide.init.env.JsHandlerRegistrar;
import com.meituan.retail.tide.init.env.KeyConfig;
import com.meituan.retail.tide.knb.TideWebActivity;
import com.meituan.retail.tide.knb.bridges.ChooseFileJsHandler;
import com.meituan.retail.tide.knb.bridges.GetLoginConfigJsHandler;
import com.sankuai.android.share.ShareActivity;
import com.sankuai.meituan.android.knb.PageViews;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JsbBridgeHandlerTest extends LoginPageTest {
    private static final String PNG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==";
    private ActivityController<TideWebActivity> controller;
    private TideWebActivity page;
    private WebView web;
    private int calls;


    @Before
    public void openPage() {
        Elephant.getInstance().register(new KeyConfig());
        Elephant.getInstance().register(new JsHandlerRegistrar(app));
        new KnbCreator().init(new CreatorApp(app));
        new KnbCommonInitModule().init(app);
        controller = Robolectric.buildActivity(TideWebActivity.class,
                new Intent(app, TideWebActivity.class).putExtra("url", "https://mall.example/h5/home?topicId=5")).setup();
        page = controller.get();
        web = PageViews.webOf(page.getWindow().getDecorView());
    }

    @After
    public void closePage() {
        controller.pause().stop().destroy();
        WebConfigManager.getInstance().setExtraProvider(null);
    }

    /** Calls a bridge method from the page; returns the text evaluated before the call. */
    private String send(String method, String args) {
        String before = String.valueOf(shadowOf(web).getLastEvaluatedJavascript());
        shadowOf(web).getWebChromeClient().onJsPrompt(web, web.getUrl(), "js://_?method=" + method + "&callbackId="
                + (++calls) + "&args=" + Uri.encode(args), "", new JsPromptResult(r -> { }));
        return before;
    }

    /** The page's next answer after the given one. */
    private JSONObject answer(String before) throws Exception {
        for (int i = 0; i < 2000 && before.equals(String.valueOf(shadowOf(web).getLastEvaluatedJavascript())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        String js = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(js.substring(js.indexOf(',') + 1, js.length() - 1));
    }

    private JSONObject call(String method, String args) throws Exception {
        return answer(send(method, args));
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void loginWaitsForSignInAndSetsTheTokenCookieThenUserInfoAndLogout() throws Exception {
        assertEquals("-1", call("getUserInfo", "{}").getString("userId"));
        String before = send("login", "{}");
        signIn("clerk", "clerk-pass");
        JSONObject user = answer(before);
        assertEquals("10002", user.getString("userId"));
        assertEquals("token-clerk", user.getString("token"));
        assertTrue(CookieManager.getInstance().getCookie("https://mall.example/").contains("token=token-clerk"));
        assertEquals("clerk", call("getUserInfo", "{}").getString("userName"));
        assertEquals("success", call("logout", "{}").getString("status"));
        assertFalse(accountManager.isLogin());
    }

    @Test
    public void loginConfigGivesTheEnvironmentAndTheSignedInToken() throws Exception {
        signIn("clerk", "clerk-pass");
        JSONObject data = call(GetLoginConfigJsHandler.JS_METHOD_NAME, "{}").getJSONObject("data");
        assertEquals("prod", data.getString("env"));
        assertEquals("passport", data.getString("loginType"));
        assertEquals("token-clerk", data.getString("token"));
    }

    @Test
    public void chosenFileComesBackToThePageWithItsSizeAndLocalId() throws Exception {
        String before = send(ChooseFileJsHandler.JS_METHOD_NAME, "{}");
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        File file = new File(app.getFilesDir(), "order list.txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("12345".getBytes("UTF-8"));
        }
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        JSONObject info = answer(before).getJSONArray("fileInfos").getJSONObject(0);
        assertEquals(5, info.getLong("size"));
        assertEquals(URLEncoder.encode(file.getAbsolutePath(), "UTF-8"), info.getString("localId"));
    }

    @Test
    public void shareGoesToAnInstalledChannelOrThroughTheSharePanel() throws Exception {
        String args = "{\"channel\":128,\"title\":\"Fresh\",\"content\":\"today\",\"url\":\"https://mall.example/h5/home\"}";
        String failed = send("share", args);
        assertEquals(app.getString(R.string.maicai_platform_share_error_wechat_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(-500, answer(failed).getInt("errCode"));

        install("com.tencent.mm");
        JSONObject shared = call("share", args);
        assertEquals("success", shared.getString("status"));
        Intent sent = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("today"));

        String before = send("share", args.replace("128", "0"));
        ShadowActivity.IntentForResult panel = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(101, panel.requestCode);
        ActivityController<ShareActivity> sheet = Robolectric.buildActivity(ShareActivity.class, new Intent(panel.intent)).setup();
        PageViews.find(sheet.get().getWindow().getDecorView(), "朋友圈").performClick();
        assertTrue(sheet.get().isFinishing());
        sheet.pause().stop().destroy();
        shadowOf(page).receiveResult(panel.intent, Activity.RESULT_OK, null);
        assertEquals(1, answer(before).getInt("channel"));
    }

    @Test
    public void sharedImageIsSavedAfterTheStoragePermissionAndMiniProgramsShareToWeChat() throws Exception {
        install("com.tencent.mm");
        String before = send("shareImage", "{\"image\":\"" + PNG + "\",\"channel\":1}");
        page.getFragmentManager().executePendingTransactions();
        PermissionRequester.RequestFragment request = (PermissionRequester.RequestFragment)
                page.getFragmentManager().findFragmentByTag("retail_permission_requester");
        assertNotNull(request);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        request.onRequestPermissionsResult(1, new String[0], new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED});
        assertEquals(1, answer(before).getInt("channel"));
        Intent image = shadowOf(page).getNextStartedActivity();
        assertEquals("image/png", image.getType());
        assertTrue(new java.io.File(((Uri) image.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        assertEquals(-400, call("shareMiniProgram", "{\"miniProgramId\":\"\",\"path\":\"\",\"title\":\"t\",\"content\":\"c\","
                + "\"url\":\"u\",\"image\":\"i\"}").getInt("errCode"));
        assertEquals("success", call("shareMiniProgram", "{\"miniProgramId\":\"gh_1\",\"path\":\"/home\",\"title\":\"t\","
                + "\"content\":\"c\",\"url\":\"u\",\"image\":\"i\"}").getString("status"));
        assertEquals("gh_1", shadowOf(page).getNextStartedActivity().getStringExtra("mini_program_id"));
    }

    @Test
    public void locationCityAndFingerprintAreAnsweredFromTheAppsState() throws Exception {
        assertFalse(call("getLocation", "{\"cache\":true}").has("lat"));
        RetailLocation here = new RetailLocation();
        here.setLatitude(31.2);
        here.setLongitude(121.4);
        LocationCache.getInstance().setLocation(here);
        assertEquals(31.2, call("getLocation", "{}").getDouble("lat"), 1e-9);
        assertEquals(121.4, call("getLocation", "{\"cache\":true}").getDouble("lng"), 1e-9);
        assertTrue(call("getFingerprint", "{}").getString("fingerprint").length() > 0);
        assertEquals("", call("getCity", "{}").getString("cityName"));
    }
}
