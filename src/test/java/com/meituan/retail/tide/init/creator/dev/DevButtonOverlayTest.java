package com.meituan.retail.tide.init.creator.dev;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;
import com.meituan.retail.tide.knb.TideWebActivity;
import com.sankuai.ehcore.EhCoreInit;
import com.sankuai.ehcore.debug.DebugSettingsFragment;
import com.sankuai.ehcore.debug.LogcatDialog;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.PageViews;
import com.sankuai.meituan.android.knb.debug.MainDebugDialog;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DevButtonOverlayTest {
    @Test
    public void devButtonOnAWebPageOpensItsKnbAndEhDebugPanels() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> values = new HashMap<>();
        values.put("getApplicationId", "com.meituan.grocery.tide");
        values.put("getPackageName", "com.meituan.grocery.tide");
        values.put("getVersionName", "1.0");
        values.put("isDebug", false);
        AppDelegate.init(app, AppDelegateTest.environment(values), null);
        KNBDebugSettings.init(app, new DefaultWhiteListConfig(), new DefaultKnbImpl(), null, "", "tide", null);
        EhCoreInit.init(app, new EhCoreInit.EhConfig() {
            public String getAppVersion() {
                return "1.0";
            }

            public String getAppName() {
                return "tide";
            }
        });
        DevButtonOverlay.install(app);
        ActivityController<TideWebActivity> page = Robolectric.buildActivity(TideWebActivity.class,
                new Intent(app, TideWebActivity.class).putExtra("url", "https://m.shop.example/?ehwebview=1")).setup();
        TideWebActivity web = page.get();

        PageViews.find(web.getWindow().getDecorView(), "Dev").performClick();
        web.getSupportFragmentManager().executePendingTransactions();
        boolean knb = false;
        boolean log = false;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            knb |= dialog instanceof MainDebugDialog && dialog.isShowing();
            log |= dialog instanceof LogcatDialog && dialog.isShowing();
        }
        assertTrue(knb && log);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        assertTrue(web.getSupportFragmentManager().getFragments().get(0) instanceof DebugSettingsFragment);
        // the log dialog is a process singleton: let its dismissal land and close the page, so no later test sees them
        shadowOf(Looper.getMainLooper()).idle();
        page.pause().stop().destroy();
    }
}
