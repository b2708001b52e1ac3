package com.sankuai.mesh.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.dianping.titans.js.JsHandlerFactory;
import com.dianping.titans.js.JsHost;
import com.google.gson.JsonObject;
import com.sankuai.mesh.bean.MeshBaseUrl;
import com.sankuai.mesh.util.MeshUrlUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MeshContactHandlerTest {
    /** A native cart service as a business module registers it. */
    public static class CartService extends MeshResolveCallbacks {
        @MeshMethod("add")
        void addToCart(Context context, MeshBaseUrl url, ResolveCallback callback) {
            JsonObject result = new JsonObject();
            result.add("added", url.getParameters().get("sku"));
            callback.onResolved(new MeshBaseUrl(url.getBusinessId(), "cartV2", "added", result));
        }
    }

    private String contact(JsHost host, WebView web, String scheme) throws Exception {
        host.handle("js://_?method=mesh.contact&callbackId=1&args=" + Uri.encode(new JSONObject().put("scheme", scheme).toString()));
        String answer = shadowOf(web).getLastEvaluatedJavascript();
        return new JSONObject(answer.substring(answer.indexOf(',') + 1, answer.length() - 1)).optString("scheme");
    }

    @Test
    public void pageCallGoesToTheServiceOrItsConfiguredDowngrade() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File config = new File(activity.getFilesDir(), "horn/mesh.json");
        config.getParentFile().mkdirs();
        try (FileWriter out = new FileWriter(config)) {
            out.write("{\"sDowngradeBeans\":[{\"key\":\"shop/cart/add/native\",\"value\":[{\"scheme\":"
                    + "\"mesh://shop/cartV2/add?parameters=%7B%22from%22%3A%22h5%22%7D\",\"convert\":{\"skuId\":\"sku\"}}]}]}");
        }
        DowngradeManager.init(activity);
        MeshMethodRegistry.register("cartV2", CartService.class);
        JsHandlerFactory.addValidDomains(Collections.singleton("shop.example"));
        WebView web = new WebView(activity);
        web.loadUrl("https://m.shop.example/cart");
        JsHost host = new JsHost(activity, web);

        MeshBaseUrl direct = MeshUrlUtil.parse(contact(host, web, "mesh://shop/cartV2/add?parameters=%7B%22sku%22%3A7%7D"));
        assertEquals("added", direct.getApi());
        assertEquals(7, direct.getParameters().get("added").getAsInt());

        MeshBaseUrl downgraded = MeshUrlUtil.parse(contact(host, web, "mesh://shop/cart/add?parameters=%7B%22skuId%22%3A5%7D"));
        assertEquals(5, downgraded.getParameters().get("added").getAsInt());
        assertEquals("shop", downgraded.getBusinessId());

        MeshBaseUrl unknown = MeshUrlUtil.parse(contact(host, web, "mesh://shop/coupon/take"));
        assertEquals("error", unknown.getService());
        assertTrue(MeshHostRegistry.getJsHost(activity) == host);
        assertEquals("error", MeshUrlUtil.parse(contact(host, web, "not a scheme")).getService());
    }
}
