package com.sankuai.meituan.android.knb;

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
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.js.jshandler.BaseJsHandler;
import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.widget.TitleBarView;
import com.meituan.android.common.babel.Babel;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class KnbPageTest {
    private FragmentActivity activity;

    /** A page's bridge method as a business module would register it: echoes its argument. */
    public static class EchoHandler extends BaseJsHandler {
        @Override
        public void exec() {
            jsCallback(jsBean().d);
        }
    }

    @Before
    public void setUp() {
        KNBDebugSettings.init(RuntimeEnvironment.getApplication(), new DefaultWhiteListConfig() {
            @Override
            public Set<String> getWhiteHosts() {
                return new HashSet<>(Collections.singleton("shop.example"));
            }
        }, new DefaultKnbImpl(), null, "1080*1920", "tide", null);
        JsHandlerFactory.registerJsHandler("test.echo", EchoHandler.class);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    private KnbPageView open(String url) {
        Bundle args = new Bundle();
        args.putString("url", url);
        KnbFragment fragment = new KnbFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment.page;
    }

    private String call(WebView webView, String method, String args) {
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, webView.getUrl(),
                "js://_?method=" + method + "&args=" + Uri.encode(args) + "&callbackId=7", "", result);
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void bridgeCallFromWhiteHostIsAnsweredInThePageAndRefusedElsewhere() throws Exception {
        KnbPageView page = open("https://m.shop.example/list?x=1");
        WebView web = page.getWebView();
        assertEquals("https://m.shop.example/list?x=1", shadowOf(web).getLastLoadedUrl());
        String answer = call(web, "test.echo", "{\"n\":3}");
        assertTrue(answer, answer.startsWith("window.TitansBridge&&TitansBridge.callback(\"7\","));
        JSONObject json = new JSONObject(answer.substring(answer.indexOf(',') + 1, answer.length() - 1));
        assertEquals(3, json.getInt("n"));
        assertEquals("success", json.getString("status"));

        page.loadUrl("https://evil.example/steal");
        JSONObject refused = new JSONObject(call(web, "test.echo", "{}").replaceAll("^[^,]*,|\\)$", ""));
        assertEquals(-403, refused.getInt("errCode"));
        JSONObject unknown = new JSONObject(call(web, "no.such", "{}").replaceAll("^[^,]*,|\\)$", ""));
        assertEquals(-404, unknown.getInt("errCode"));
    }

    @Test
    public void pageReportsItsTimingThroughTheJsInterfaceAndItsLoadToBabel() throws Exception {
        WebView web = open("https://m.shop.example/").getWebView();
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.shop.example/");
        assertTrue(Babel.logs.get(Babel.logs.size() - 1).contains("scene=page_finish"));
        TitansJsInterface report = (TitansJsInterface) shadowOf(web).getJavascriptInterface("TitansReport");
        JSONObject h5Env = new JSONObject(report.getTitansReport()).getJSONObject("h5Env");
        assertTrue(h5Env.getJSONObject("timing").has("nativeLayout"));
        assertTrue(h5Env.getJSONObject("tag").has("isWebViewInitialed"));
    }

    @Test
    public void fileChooserAsksForStorageThenHandsTheChosenFileToThePage() {
        KnbPageView page = open("https://m.shop.example/upload");
        WebView web = page.getWebView();
        final Uri[][] chosen = new Uri[1][];
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        ValueCallback<Uri[]> callback = value -> chosen[0] = value;
        assertTrue(shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, params));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        shadowOf(activity).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        page.onRequestPermissionsResult(200, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        Uri file = Uri.parse("content://media/external/images/1");
        page.onActivityResult(picker.requestCode, Activity.RESULT_OK, new Intent().setData(file));
        assertEquals(file, chosen[0][0]);
    }

    @Test
    public void titleBarBackGoesBackInThePageThenClosesTheActivity() {
        KnbPageView page = open("https://m.shop.example/a");
        TitleBarView titleBar = (TitleBarView) page.getTitansUi();
        shadowOf(page.getWebView()).setCanGoBack(true);
        titleBar.backButton.performClick();
        assertEquals(1, shadowOf(page.getWebView()).getGoBackInvocations());
        shadowOf(page.getWebView()).setCanGoBack(false);
        titleBar.backButton.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressPageShowsLoadingFromStartToFinish() {
        KnbPageView view = KnbPageFactory.createPage(1, activity);
        Bundle args = new Bundle();
        args.putString("url", "https://m.shop.example/?notitlebar=1");
        view.attachToActivity(activity, args);
        ViewGroup root = (ViewGroup) view.createView(activity.getLayoutInflater(), null);
        View loading = ((ViewGroup) root.getChildAt(0)).getChildAt(1);
        WebView web = view.getWebView();
        assertNull(view.getTitansUi());
        loading.setVisibility(View.GONE);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://m.shop.example/", null);
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "https://m.shop.example/");
        assertEquals(View.GONE, loading.getVisibility());
        assertNotNull(view.getPageActions().getKey());
    }
}
