package com.meituan.retail.elephant.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.meituan.retail.elephant.Elephant;
import com.meituan.retail.elephant.initimpl.account.AccountInitializer;
import com.meituan.retail.elephant.initimpl.app.AppDelegateInitializer;
import com.meituan.retail.elephant.initimpl.others.SkinInitializer;
import com.meituan.retail.elephant.initimpl.router.action.InternalWebAction;
import com.meituan.retail.tide.init.env.AppSettings;
import com.sankuai.meituan.android.knb.KNBDebugSettings;
import com.sankuai.meituan.android.knb.PageViews;
import com.sankuai.meituan.android.knb.impl.DefaultKnbImpl;
import com.sankuai.meituan.android.knb.impl.DefaultWhiteListConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonWebActivityTest {

    @Test
    public void internalWebLinkOpensThePageWithTheAppsParameters() {
        Application app = RuntimeEnvironment.getApplication();
        Elephant.getInstance().register(new AppSettings(app));
        new AppDelegateInitializer().init(app);
        new AccountInitializer(true).init(app);
        new SkinInitializer().init(app);
        KNBDebugSettings.init(app, new DefaultWhiteListConfig(), new DefaultKnbImpl(), null, "", "tide", null);
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();

        new InternalWebAction().openUri(from, Uri.parse("grocerytide://www.tide.example/web?web_internal_url="
                + Uri.encode("https://m.shop.example/coupon?utm_medium=sms")));
        Intent started = shadowOf(from).getNextStartedActivity();
        CommonWebActivity page = Robolectric.buildActivity(CommonWebActivity.class, started).setup().get();
        Uri loaded = Uri.parse(shadowOf(PageViews.webOf(page.getWindow().getDecorView())).getLastLoadedUrl());
        assertEquals("/coupon", loaded.getPath());
        assertEquals("sms", loaded.getQueryParameter("utm_medium"));
        assertEquals("1.0.0", loaded.getQueryParameter("version_name"));
        assertEquals("0", loaded.getQueryParameter("userid"));

        // a link without the page's address opens nothing, and a page without one closes
        new InternalWebAction().openUri(from, Uri.parse("grocerytide://www.tide.example/web"));
        assertEquals(null, shadowOf(from).getNextStartedActivity());
        assertTrue(Robolectric.buildActivity(CommonWebActivity.class).setup().get().isFinishing());
    }
}
