package com.meituan.retail.tide.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.sankuai.ehcore.EhCoreInit;
import com.sankuai.ehcore.module.core.EhModuleFactory;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.PageViews;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TideWebActivityTest {
    private static final String PAGE = "https://m.shop.example/coupon?ehwebview=1";

    private TideWebActivity open(Intent intent) {
        return Robolectric.buildActivity(TideWebActivity.class, intent).setup().get();
    }

    @Test
    public void pageOpensInItsOwnActivityAndASingletonPageClosesItsOlderCopy() {
        KNBDebugSettings.init(RuntimeEnvironment.getApplication(), new DefaultWhiteListConfig(), new DefaultKnbImpl(),
                null, "", "tide", null);
        EhCoreInit.init(RuntimeEnvironment.getApplication(), new EhCoreInit.EhConfig() {
            public String getAppVersion() {
                return "1.0";
            }

            public String getAppName() {
                return "tide";
            }
        });
        Activity mini = Robolectric.buildActivity(Activity.class).setup().get();
        TideWebActivity.start(mini, PAGE);
        Intent started = shadowOf(mini).getNextStartedActivity();
        ActivityController<TideWebActivity> page = Robolectric.buildActivity(TideWebActivity.class, started).setup();
        TideWebActivity web = page.get();
        assertNotNull(EhModuleFactory.getModule(web));
        assertEquals(PAGE, shadowOf(PageViews.webOf(web.getWindow().getDecorView())).getLastLoadedUrl());
        page.destroy();
        assertNull(EhModuleFactory.getModule(web));

        Uri link = Uri.parse("app://web?singleton=1&url=" + Uri.encode("https://m.shop.example/cart"));
        TideWebActivity first = open(new Intent(RuntimeEnvironment.getApplication(), TideWebActivity.class).setData(link));
        TideWebActivity second = open(new Intent(RuntimeEnvironment.getApplication(), TideWebActivity.class).setData(link));
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }
}
