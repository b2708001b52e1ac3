package com.meituan.retail.app.android.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meituan.grocery.tide.R;
import com.meituan.retail.common.android.image.Images;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShoppingCartAnimatorTest {
    @Rule
    public final Images images = new Images();

    @Test
    public void theCartIconFliesFromTheGoodsToTheCartAndGoesAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout page = new FrameLayout(activity);
        View goods = new View(activity);
        View cart = new View(activity);
        FrameLayout.LayoutParams below = new FrameLayout.LayoutParams(10, 10);
        below.topMargin = 400;
        FrameLayout.LayoutParams right = new FrameLayout.LayoutParams(10, 10);
        right.leftMargin = 200;
        page.addView(goods, below);
        page.addView(cart, right);
        activity.setContentView(page);
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int layers = decor.getChildCount();
        List<View> overlays = new ArrayList<>();
        decor.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                overlays.add(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        List<String> ended = new ArrayList<>();
        ShoppingCartAnimator animator = new ShoppingCartAnimator(activity);
        animator.setListener(() -> ended.add("end"));

        animator.postAnimation(R.drawable.maicai_controls_bg_common_shopping_cart_count, goods, cart);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals("[end]", ended.toString());
        assertEquals(1, overlays.size());
        ImageView flying = (ImageView) ((ViewGroup) overlays.get(0)).getChildAt(0);
        assertTrue(flying.getDrawable() instanceof GradientDrawable);
        // it landed on the cart, and the overlay went away
        int[] at = new int[2];
        cart.getLocationInWindow(at);
        assertEquals(200, at[0]);
        assertEquals(at[0], flying.getX(), 0);
        assertEquals(at[1], flying.getY(), 0);
        assertEquals(layers, decor.getChildCount());
    }
}
