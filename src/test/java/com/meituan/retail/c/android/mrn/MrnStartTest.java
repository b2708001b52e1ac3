package com.meituan.retail.c.android.mrn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.webkit.WebView;

import com.dianping.titans.js.JsHost;
import com.meituan.android.mrn.engine.MRNLauncher;
import com.meituan.retail.c.android.mrn.mrn.MallMrnActivity;
import com.meituan.retail.c.android.mrn.mrn.MallMrnModal;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.common.android.spi.trade.CartCountManager;
import com.meituan.retail.tide.mrn.MRNStarterActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.RuleChain;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * React Native as the app starts it (MrnInitializer) and routes to it: the instance has the app's packages, cart
 * counts reach the web pages through the MRN provider, and "/mrn" routes and the remote-config routes open the shop
 * page or its modal.
 */
@RunWith(RobolectricTestRunner.class)
public class MrnStartTest {
    private final RnHost host = new RnHost();

    /** The Horn stand-in's file of the configured routes, there before the app's MRN start registers the config. */
    @Rule
    public final RuleChain start = RuleChain.outerRule(new ExternalResource() {
        @Override
        protected void before() throws IOException {
            File config = new File(host.app.getFilesDir(), "horn/retail_horn_mrn.json");
            config.getParentFile().mkdirs();
            Files.write(config.toPath(), ("{\"/coupon/list\":{\"enable\":true,\"lowVersionCode\":0,\"highVersionCode\":1000,"
                    + "\"entryName\":\"mall-coupon\",\"componentName\":\"list\",\"modal\":true},"
                    + "\"/coupon/old\":{\"enable\":true,\"lowVersionCode\":0,\"highVersionCode\":0,"
                    + "\"entryName\":\"mall-coupon\",\"componentName\":\"list\"}}").getBytes(StandardCharsets.UTF_8));
        }
    }).around(host);

    @Test
    public void theStartedInstanceHasTheAppsModulesAndCartAndTabEventsReachTheWebPages() throws Exception {
        WebView web = new WebView(host.activity);
        new JsHost(host.activity, web);

        assertTrue(MRNLauncher.isInitialized());
        assertNotNull(host.modules.getModule("RETCart"));
        assertNotNull(host.modules.getViewManager("RETImageView"));
        CartCountManager.getInstance().setCartCount(1, PoiManager.getInstance().getPoiId(), 3);
        // events reach the page when its bridge runs them, not always within the call
        RnHost.await(() -> String.valueOf(shadowOf(web).getLastEvaluatedJavascript()).contains("cart.count"));
        String published = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(published, published.contains("com.meituan.retail.c.mrn.cart.count") && published.contains("\"count\":3"));
        MrnBridge.addTab("mine");
        RnHost.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("tab.changed"));
        published = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(published, published.contains("com.meituan.retail.c.mrn.main.tab.changed.mine"));
    }

    /** The activity of this app that the started intent reaches. */
    private String activityFor(Intent intent) {
        return host.app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
    }

    private Intent routed(String path, Bundle extras) {
        Navigator.open(host.activity, path, extras);
        RnHost.idle();
        return shadowOf(host.activity).getNextStartedActivity();
    }

    /** A route of the remote config opens the modal; one that isn't there opens the shop page as a plain route. */
    @Test
    public void mrnRoutesOpenTheShopPageAndConfiguredRoutesItsModal() {
        Intent page = routed("/mrn?mrn_biz=maicai&mrn_entry=mall-order&mrn_component=order-list", new Bundle());
        assertEquals(MallMrnActivity.class.getName(), activityFor(page));
        assertEquals("order-list", page.getData().getQueryParameter("mrn_component"));

        Bundle args = new Bundle();
        args.putString("modal_position", "2");
        Intent modal = routed("/coupon/list", args);
        assertEquals(MallMrnModal.class.getName(), activityFor(modal));
        Bundle modalArgs = modal.getBundleExtra("modal_args");
        assertEquals("mall-coupon", modalArgs.getString("mrn_entry"));
        ActivityController<MallMrnModal> shown = Robolectric.buildActivity(MallMrnModal.class, modal).setup();
        assertEquals(Gravity.TOP, shown.get().getWindow().getAttributes().gravity);
        shown.pause().stop().destroy();

        Intent tooOld = routed("/coupon/old", new Bundle());
        assertTrue(tooOld == null || !MallMrnModal.class.getName().equals(activityFor(tooOld)));
    }

    @Test
    public void theStarterOpensTheCloveFormPageAndCloses() {
        ActivityController<MRNStarterActivity> starter = Robolectric.buildActivity(MRNStarterActivity.class).setup();
        RnHost.idle();

        Intent page = shadowOf(starter.get()).getNextStartedActivity();
        assertTrue(starter.get().isFinishing());
        assertEquals(MallMrnActivity.class.getName(), activityFor(page));
        assertEquals("clove-skuinfo-gathering", page.getData().getQueryParameter("mrn_entry"));
        starter.pause().stop().destroy();
    }
}
