package com.meituan.retail.common.android.widget.goodsitem.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;
import com.meituan.retail.elephant.initimpl.router.action.BaseUriAction;
import com.sankuai.waimai.router.Router;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailOpenerTest {

    @After
    public void tearDown() {
        Router.a(null);
    }

    @Test
    public void goodsDetailsOpenThroughTheRouterWithTheIdsAndUnsetFieldsAsMinusOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Map<String, Object> values = new HashMap<>();
        values.put("getWebUrl", "https://m.shop.example/");
        values.put("getBaseUrl", "https://m.shop.example/");
        AppDelegate.init(activity.getApplication(), AppDelegateTest.environment(values), null);
        List<String> opened = new ArrayList<>();
        com.sankuai.waimai.router.common.a root = new com.sankuai.waimai.router.common.a(activity, "https", "m.shop.example");
        root.register("/detail", new BaseUriAction() {
            @Override
            public void openUriWithBundle(Context context, Uri uri, Bundle bundle) {
                opened.add(uri.getPath() + "?" + uri.getQuery());
            }
        });
        Router.a(root);

        GoodsDetailOpener.showDevGoodsDetail(activity, 12, 34);
        GoodsDetailOpener.openGoodsDetail(null, GoodsDetailRequest.newBuilder(12, 34).build());
        assertEquals("[/detail?poi_id=12&selected_sku_id=34&tCategory_id=-1&type_id=-1]", opened.toString());
    }
}
