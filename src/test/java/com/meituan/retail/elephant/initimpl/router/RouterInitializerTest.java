package com.meituan.retail.elephant.initimpl.router;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.meituan.retail.c.android.mrn.AppHost;
import com.meituan.retail.c.android.utils.Navigator;
import com.meituan.retail.elephant.web.CommonWebActivity;
import com.sankuai.waimai.router.Router;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RouterInitializerTest {
    @Rule
    public final AppHost host = new AppHost();

    @After
    public void forgetTheRouter() {
        Router.a(null);
    }

    /** A web link the app opens goes to the router's in-app web action, which shows it in CommonWebActivity. */
    @Test
    public void aWebLinkIsRoutedToTheInternalWebAction() {
        new RouterInitializer().init(host.app);

        Navigator.open(host.activity, "https://shop.example/sale?id=3");

        Intent started = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(CommonWebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://shop.example/sale?id=3", started.getStringExtra("extra_url"));
    }
}
