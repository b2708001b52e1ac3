package com.meituan.retail.c.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.meituan.retail.c.android.base.uuid.UuidProvider;
import com.meituan.retail.c.android.model.event.ViewEvent;
import com.meituan.retail.c.android.mrn.AppHost;
import com.meituan.retail.c.android.mrn.business.ShoppingCartManager;
import com.meituan.retail.c.android.poi.PoiManager;
import com.meituan.retail.c.android.utils.BusProvider;
import com.meituan.retail.common.android.spi.trade.CartCountManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The cart badge on a page: the cart server's counts while the page is started, and the add-to-cart flight. */
@RunWith(RobolectricTestRunner.class)
public class CartRedDotTextViewTest {
    @Rule
    public final AppHost host = new AppHost();

    private static int count() {
        return CartCountManager.getInstance().getCartCount(2, PoiManager.getInstance().getPoiId());
    }

    @Test
    public void theDotShowsTheCartsCountWhileItsPageIsStartedAndAnAddFliesToIt() throws Exception {
        // the device's cart is the one of its uuid, which the app has loaded by the time it shows a page
        AppHost.await(() -> UuidProvider.getNullableUuid() != null);
        ShoppingCartManager.getInstance().operate("1002", "INCREASE");
        AppHost.await(() -> count() == 1);
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        ViewGroup decor = (ViewGroup) page.get().getWindow().getDecorView();
        CartRedDotTextView dot = new CartRedDotTextView(page.get());
        ((ViewGroup) page.get().findViewById(android.R.id.content)).addView(dot);
        assertEquals("1", dot.getText().toString());

        ShoppingCartManager.getInstance().operate("1002", "INCREASE");
        AppHost.await(() -> "2".equals(dot.getText().toString()));
        CartCountManager.getInstance().setCartCount(2, PoiManager.getInstance().getPoiId(), 150);
        assertEquals("99+", dot.getText().toString());
        ShoppingCartManager.getInstance().operate("1002", "DELETE");
        AppHost.await(() -> dot.getVisibility() == View.INVISIBLE);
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
        BusProvider.getInstance().post(new ViewEvent(page.get().findViewById(android.R.id.content)));
        AppHost.idle();
        assertTrue(((ViewGroup) flown.get(0)).getChildAt(0) instanceof ImageView);

        page.pause().stop();
        ShoppingCartManager.getInstance().operate("1002", "INCREASE");
        AppHost.await(() -> count() == 1);
        assertEquals(View.INVISIBLE, dot.getVisibility());
        page.destroy();
    }
}
