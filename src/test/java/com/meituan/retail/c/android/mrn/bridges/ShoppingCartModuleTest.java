package com.meituan.retail.c.android.mrn.bridges;

import static com.meituan.retail.c.android.mrn.RnHost.settled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;

import com.dianping.titans.js.JsHost;
import com.facebook.react.bridge.Promise;
import com.meituan.retail.c.android.mrn.RnHost;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.spi.trade.func.CartCountListener;
import com.meituan.retail.common.android.spi.trade.CartCountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * RETCart as an RN page calls it: adds go through the trade provider's cart manager to the cart
 * server, whose cart then shows in the counts, quantities and sku ids, and in the events the web
 * pages hear.
 */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartModuleTest {
    @Rule
    public final RnHost host = new RnHost();

    private static String goods(long skuId, int sellStatus) {
        return "{\\\"skuId\\\":" + skuId + ",\\\"sellButton\\\":{\\\"status\\\":" + sellStatus + "}}";
    }

    private Promise call(String method, String args) throws Exception {
        return settled(host.call("RETCart", method, args));
    }

    private String cart() throws Exception {
        return call("getAll", "[]").getValue().toString();
    }

    @Test
    public void addedGoodsShowInTheCountsQuantitiesSkuIdsAndTheWebPagesEvents() throws Exception {
        WebView web = new WebView(host.activity);
        new JsHost(host.activity, web);

        Promise added = call("addCart", "[{\"from\":\"home\",\"skuItemJson\":\"" + goods(1001, 1) + "\"}]");
        // each add's event reaches the page after its answer: the first is let in before the second add
        RnHost.await(() -> shadowOf(web).getLastEvaluatedJavascript() != null);
        Promise detail = call("addCart", "[{\"skuItemJson\":\"" + goods(1002, 1) + "\","
                + "\"extra\":{\"cartOpSource\":\"ITEMDETAIL\",\"quantity\":\"3\"}}]");

        assertEquals(true, added.getValue());
        assertEquals(true, detail.getValue());
        assertEquals(4, call("getCartCountByType", "[2]").getValue());
        assertEquals("[{skuId=1001.0, quantity=1}, {skuId=1002.0, quantity=3}]",
                call("getCartQuantity", "[]").getValue().toString());
        assertEquals("[1001.0, 1002.0]", call("getNormalSkuIds", "[]").getValue().toString());
        assertEquals(4, CartCountManager.getInstance().getCartCount(2, PoiManager.getInstance().getPoiId()));
        RnHost.await(() -> shadowOf(web).getLastEvaluatedJavascript().contains("ITEMDETAIL"));
        String published = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(published, published.contains("\"action\":\"com.meituan.retail.c.mrn.cart.changed\"")
                && published.contains("\"source\":\"ITEMDETAIL\"") && published.contains("\"success\":true"));
    }

    @Test
    public void refusedGreyedAndBadAddsAnswerJs() throws Exception {
        Promise soldOut = call("addCart", "[{\"skuItemJson\":\"" + goods(1003, 1) + "\"}]");
        Promise greyed = call("addCart", "[{\"skuItemJson\":\"" + goods(1001, 3) + "\"}]");
        Promise empty = call("addCart", "[{\"from\":\"home\"}]");

        assertEquals("2", soldOut.getCode());
        assertEquals("Only 0 left in stock", soldOut.getMessage());
        assertEquals(false, greyed.getValue());
        assertEquals("params is invalid", empty.getMessage());
        assertEquals("[]", call("getAll", "[]").getValue().toString());
    }

    @Test
    public void presentsExchangesAndOperationsChangeTheCart() throws Exception {
        // the listener hears a count at once (or after the refresh it asks for), then one for each answer
        List<Integer> counts = new ArrayList<>();
        CartCountListener heard = counts::add;
        CartCountManager.getInstance().addCountListener(2, PoiManager.getInstance().getPoiId(), heard);
        assertEquals(true, call("addPresent", "[{\"promotionId\":9,\"skuId\":2001,\"promotionType\":2}]").getValue());
        host.call("RETCart", "addExchange", "[{\"promotionId\":7,\"skuItems\":[{\"skuId\":1002,\"count\":\"2\"}]}]");
        // each change answers once sent, so the two land in either order: once both answered, the cart asked again
        // holds both
        RnHost.await(() -> counts.size() == 3);
        call("updateCartCountAuto", "[]");
        RnHost.await(() -> counts.size() == 4);
        CartCountManager.getInstance().removeCountListener(2, heard);
        assertEquals(3, (int) counts.get(3));
        String both = cart();
        assertTrue(both, both.contains("{skuId=2001.0, quantity=1}") && both.contains("{skuId=1002.0, quantity=2}"));
        assertTrue(host.server.received().stream().anyMatch(request -> request.path().equals("/api/c/cart/add")
                && request.body().contains("REDEMPTION")));
        call("operate", "[\"1002\",\"INCREASE\"]");
        RnHost.await(() -> cart().contains("{skuId=1002.0, quantity=3}"));
        call("operate", "[\"2001\",\"DELETE\"]");

        RnHost.await(() -> cart().equals("[{skuId=1002.0, quantity=3}]"));
        assertEquals(true, call("updateCartCountAuto", "[]").getValue());
        RnHost.await(() -> CartCountManager.getInstance().getCartCount(2, PoiManager.getInstance().getPoiId()) == 3);
    }

    @Test
    public void loginAndMergeSignsInOnTheLoginPageThenMovesTheGuestsGoods() throws Exception {
        call("addCart", "[{\"skuItemJson\":\"" + goods(1002, 1) + "\"}]");

        Promise merged = host.call("RETCart", "loginAndMerge", "[]");
        host.signInOnTheLoginPage("clerk", "clerk-pass");

        assertEquals(true, settled(merged).getValue());
        assertEquals("token-clerk", host.server.last("/api/c/cart/merge").header("t"));
        assertEquals("[{skuId=1002.0, quantity=1}]", call("getAll", "[]").getValue().toString());
    }

    @Test
    public void theAttributePanelAnswersTheChosenSpecificationAndTheAnimationFlies() throws Exception {
        Promise chosen = host.call("RETCart", "startSelectGoodsAttributes",
                "[\"{\\\"skuId\\\":1001,\\\"selectedSkuSpecList\\\":[{\\\"attrValue\\\":\\\"500 g\\\"},{\\\"attrValue\\\":\\\"1 kg\\\"}]}\"]");
        RnHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog panel = (AlertDialog) ShadowDialog.getLatestDialog();
        panel.getListView().performItemClick(null, 1, 1);
        panel.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Promise invalid = call("startSelectGoodsAttributes", "[\"null\"]");
        ViewGroup decor = (ViewGroup) host.page.get().getWindow().getDecorView();
        List<View> flown = new ArrayList<>();
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                flown.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        call("animate", "[{\"fromX\":10,\"fromY\":20,\"toX\":300,\"toY\":600,\"duration\":300}]");
        RnHost.idle();

        assertTrue(String.valueOf(settled(chosen).getValue()).contains("\"selectedSkuSpecList\":[{\"attrValue\":\"1 kg\"}]"));
        assertTrue(invalid.isRejected());
        // the cart-count dot flies over the page
        assertTrue(((ViewGroup) flown.get(0)).getChildAt(0) instanceof ImageView);
    }
}
