package com.meituan.retail.c.android.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.retail.c.android.model.style.Style;
import com.meituan.retail.c.android.model.style.StyleTag;
import com.meituan.retail.c.android.model.style.StyleText;
import com.meituan.retail.common.android.image.Images;
import com.meituan.retail.common.android.widget.richtext.TagBackgroundSpan;
import com.meituan.retail.elephant.initimpl.others.StatusHelperInitializer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final List<String> seen = new ArrayList<>();
    private ActivityController<Activity> page;
    private Activity activity;

    @Rule
    public final Images images = new Images();
    private final Application app = images.app;

    @Before
    public void setUp() {
        new StatusHelperInitializer().init(app);
        page = Robolectric.buildActivity(Activity.class).setup();
        activity = page.get();
    }

    @After
    public void tearDown() {
        // the app's status monitor counts started pages and takes 700 ms to see the app in the background
        page.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    @Test
    public void moneyTextsSetTheYenSignApartFullWidthOrNot() {
        MoneyTextView2 money = new MoneyTextView2(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maicai_controls_rmbSymbolSize, "10px").addAttribute(R.attr.maicai_controls_digitTextSize, "20px").build());
        money.setLayoutParams(new ViewGroup.LayoutParams(300, 60));
        for (String text : new String[]{"\uffe512.5", "\u00a512.5"}) {
            money.setText(text);
            money.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
            money.layout(0, 0, 300, 60);
            Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));
            money.onDraw(canvas);
            ShadowCanvas drawn = shadowOf(canvas);
            assertEquals(2, drawn.getTextHistoryCount());
            assertEquals(text.substring(0, 1), drawn.getDrawnTextEvent(0).text);
            assertEquals("12.5", drawn.getDrawnTextEvent(1).text);
        }

        MoneyTextView spans = new MoneyTextView(activity);
        spans.setText("\uffe512.50");
        Spanned text = (Spanned) spans.getText();
        AbsoluteSizeSpan[] sizes = text.getSpans(0, text.length(), AbsoluteSizeSpan.class);
        assertEquals(3, sizes.length);
        assertEquals("10 [0,1) 14 [1,3) 14 [3,6)", sizes[0].getSize() + " [" + text.getSpanStart(sizes[0]) + "," + text.getSpanEnd(sizes[0]) + ") "
                + sizes[1].getSize() + " [" + text.getSpanStart(sizes[1]) + "," + text.getSpanEnd(sizes[1]) + ") "
                + sizes[2].getSize() + " [" + text.getSpanStart(sizes[2]) + "," + text.getSpanEnd(sizes[2]) + ")");
    }

    @Test
    public void theAddToCartButtonTakesItsSizeAndShowsTheQuantityWhileEnabled() {
        AddToShoppingCartButton button = new AddToShoppingCartButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maicai_controls_buttonSizeMode, "1").build());
        View add = button.findViewById(R.id.ib_add_to_shopping_cart);
        TextView quantity = button.findViewById(R.id.tv_sku_quantity);
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.maicai_controls_add_to_shopping_cart_button_big_size), add.getLayoutParams().width);
        button.setSkuQuantity("3");
        assertEquals(View.VISIBLE, quantity.getVisibility());
        assertEquals("3", quantity.getText().toString());
        button.setEnabled(false);
        assertFalse(add.isEnabled());
        assertEquals(View.INVISIBLE, quantity.getVisibility());
        button.setSkuQuantity(null);
        assertEquals(View.INVISIBLE, quantity.getVisibility());
    }

    @Test
    public void tagsShowByPriorityWhileTheyFitAndTextTagsTakeTheirStyle() {
        TagLinearLayout tags = new TagLinearLayout(activity);
        Style style = new Style();
        style.color = "#FFFFFF";
        StyleTag text = new StyleTag();
        text.tagType = StyleTag.TAG_TYPE_TEXT;
        text.type = StyleTag.TYPE_PERFORMANCE;
        text.priority = 3;
        text.styleText = new StyleText("fresh|fast", "s1");
        tags.bindTags(Arrays.asList(image(2, 60), image(1, 30), text), Collections.singletonMap("s1", style));
        assertEquals(3, tags.getChildCount());

        // at 160 dpi an image tag is 14 px high: 42 and 21 px wide, 4 px apart; the text tag no longer fits in 70
        tags.measure(View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(14, View.MeasureSpec.EXACTLY));
        assertEquals(42, tags.getChildAt(0).getMeasuredWidth());
        assertEquals(View.VISIBLE, tags.getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, tags.getChildAt(1).getVisibility());
        assertEquals(View.GONE, tags.getChildAt(2).getVisibility());
        TextView textTag = (TextView) tags.getChildAt(2);
        Spanned shown = (Spanned) textTag.getText();
        assertEquals(1, shown.getSpans(0, shown.length(), TagBackgroundSpan.class).length);
        assertTrue(textTag.getBackground() instanceof GradientDrawable);
    }

    private static StyleTag image(int priority, int width) {
        StyleTag tag = new StyleTag();
        tag.tagType = StyleTag.TAG_TYPE_IMAGE;
        tag.priority = priority;
        tag.image = new StyleTag.Image();
        tag.image.url = "https://img.cdn.example/tags/missing-" + priority + ".png";
        tag.image.width = width;
        tag.image.height = 20;
        return tag;
    }

    @Test
    public void pullAndLoadingAnimationsRunStopAndRetry() {
        LoadingRelativeLayout loading = new LoadingRelativeLayout(activity);
        RetailPullDownAnimationView dots = new RetailPullDownAnimationView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maicai_controls_animDurationMills, "500").build());
        dots.setId(R.id.maicai_controls_animView);
        loading.addView(dots);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(loading);
        View leftDot = dots.getChildAt(0);
        assertEquals(500, leftDot.getAnimation().getDuration());
        assertTrue(dots.getChildAt(1).isSelected());
        loading.setVisibility(View.GONE);
        assertNull(leftDot.getAnimation());
        dots.setDotsWhite();
        assertTrue(leftDot.getBackground() instanceof GradientDrawable);

        RetailPullUpAnimationParentView pullUp = new RetailPullUpAnimationParentView(activity);
        RetailPullUpAnimationView arc = new RetailPullUpAnimationView(activity);
        arc.setId(R.id.rpuav_view_container);
        View error = new View(activity);
        error.setId(R.id.l_loading_up_module_on_error);
        pullUp.addView(arc);
        pullUp.addView(error);
        pullUp.onFinishInflate();
        pullUp.setDisplayedChild(1);
        pullUp.setCallBack(() -> seen.add("retry"));
        error.performClick();
        assertEquals(0, pullUp.getDisplayedChild());
        assertEquals("[retry]", seen.toString());
        arc.layout(0, 0, 40, 40);
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        arc.draw(canvas);
        assertEquals(0xff8f5e3c, shadowOf(canvas).getDrawnArc(0).paint.getColor());
    }

    @Test
    public void theShareSheetTellsWhereToShareAndCloses() {
        ShareDialog dialog = new ShareDialog(activity, new ShareDialog.ShareListener() {
            @Override
            public void onShareFriend() {
                seen.add("friend");
            }

            @Override
            public void onShareFriendCircle() {
                seen.add("moments");
            }
        }, "", "Apples", "https://m.shop.example/goods/1");
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.sv_share_dialog).getVisibility());
        TextView title = dialog.findViewById(R.id.tv_detail_share_title);
        assertEquals("Apples .", title.getText().toString());
        assertEquals(1, ((Spanned) title.getText()).getSpans(0, 8, ImageSpan.class).length);
        dialog.findViewById(R.id.ll_share_friend).performClick();
        assertEquals("[friend]", seen.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void toastsShowOnTheCurrentPageAndTheImmersiveBarPadsItsViewsOnce() {
        ToastUtils2.showToast("added", -1);
        assertEquals("added", ShadowToast.getTextOfLatestToast());

        FrameLayout page = new FrameLayout(activity);
        FrameLayout bar = new FrameLayout(activity);
        bar.setId(R.id.toolbar);
        page.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        activity.setContentView(page);
        int statusBar = ImmersiveUtils.getStatusBarHeight(activity);
        ImmersiveUtils.applyImmersive(activity, true, false, R.color.maicai_controls_colorWhite, new HashSet<>(Collections.singleton(R.id.toolbar)));
        ImmersiveUtils.applyImmersive(activity, true, false, R.color.maicai_controls_colorWhite, new HashSet<>(Collections.singleton(R.id.toolbar)));
        assertTrue(statusBar > 0);
        assertEquals(statusBar, bar.getPaddingTop());
        assertEquals(50 + statusBar, bar.getLayoutParams().height);
        assertEquals(0, activity.getWindow().getStatusBarColor());
        assertNotNull(bar.getTag(R.id.maicai_controls_immersive_view));
    }
}
