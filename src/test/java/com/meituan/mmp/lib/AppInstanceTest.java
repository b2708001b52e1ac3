package com.meituan.mmp.lib;

import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.page.PageFrame;
import com.meituan.mmp.lib.web.JsBridge;
import com.meituan.mmp.main.MMPEnvHelper;
import com.meituan.mmp.lib.widget.LoadingDialog;

import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AppInstanceTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private HeraActivity activity;
    private AppEngine engine;

    @Before
    public void setUp() {
        activity = host.launch(new Intent()).get();
        engine = activity.engine;
    }

    @Test
    public void aSubPackagePageWaitsForItsPackageBehindALoadingDialog() {
        assertEquals("{\"errMsg\":\"navigateTo:ok\"}", call(engine, "navigateTo", "{\"url\":\"pkg-goods/pages/detail/index\"}"));
        waitFor("detail page", () -> activity.getPageManager().getStackSize() == 2);

        Dialog dialog = ShadowDialog.getShownDialogs().get(0);
        assertTrue(dialog instanceof LoadingDialog);
        assertEquals("正在加载…", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
        assertFalse(dialog.isShowing());
        assertEquals(1, scripts(engine, "Page('pkg-goods/pages/detail/index'").size());
        List<String> routes = scripts(engine, "\"onAppRoute\"");
        assertEquals("navigateTo", eventData(routes.get(routes.size() - 1)).optString("openType"));
        assertEquals("pkg-goods/pages/detail/index", eventData(routes.get(routes.size() - 1)).optString("path"));
    }

    @Test
    public void routeApisCheckTheirPages() {
        assertEquals("navigateTo:fail page pages/none is not found",
                eventData(call(engine, "navigateTo", "{\"url\":\"pages/none\"}")).optString("errMsg"));
        assertEquals("switchTab:fail can not switch to non-tabBar page pkg-goods/pages/detail/index",
                eventData(call(engine, "switchTab", "{\"url\":\"pkg-goods/pages/detail/index\"}")).optString("errMsg"));
        assertEquals("{\"errMsg\":\"navigateBack:fail no page to navigate back to\"}", call(engine, "navigateBack", "{}"));

        call(engine, "navigateTo", "{\"url\":\"pages/cart/index\"}");
        waitFor("cart page", () -> activity.getPageManager().getStackSize() == 2);
        int cartId = activity.getPageManager().getTopPageId();
        call(engine, "navigateBack", "{}");
        List<String> routes = scripts(engine, "\"onAppRoute\"");
        String back = routes.get(routes.size() - 1);
        assertEquals("navigateBack", eventData(back).optString("openType"));
        assertEquals(cartId, eventData(back).optInt("lastRemovedPageId"));
        assertEquals("pages/index/index", activity.getPageManager().getCurrentPage().getPagePath());
    }

    @Test
    public void messagesGoBetweenTheServiceAndThePages() throws Exception {
        PageFrame home = activity.getPageManager().getCurrentPage();
        MmpTestHost.bridge(engine).publishHandler("setData", "{\"title\":\"hi\"}", "[" + home.getPageId() + "]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PageJSBridge.subscribeHandler(\"setData\", {\"title\":\"hi\"}, " + home.getPageId() + ")",
                shadowOf(home.getPage().getView()).getLastEvaluatedJavascript());

        JsBridge pageBridge = (JsBridge) shadowOf(home.getPage().getView()).getJavascriptInterface("MMPBridge");
        pageBridge.publishHandler("tap", "{\"x\":1}", "");
        assertEquals(1, scripts(engine, "ServiceJSBridge.subscribeHandler(\"tap\", {\"x\":1}, " + home.getPageId() + ")").size());

        MMPEnvHelper.registerCustomEvent("loginChanged").onCustomEventDispatch(new JSONObject("{\"token\":\"t1\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, scripts(engine, "ServiceJSBridge.subscribeHandler(\"loginChanged\", {\"token\":\"t1\"}, 0)").size());
    }
}
