package com.meituan.android.paybase.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.meituan.android.paybase.R;
import com.meituan.android.paybase.password.verifypassword.PayPages;
import com.meituan.android.paybase.screen.AutoFitLinearLayout;
import com.meituan.android.paybase.webview.WebViewActivity;
import com.meituan.android.paybase.widgets.agreement.AgreementBean;
import com.meituan.android.paybase.widgets.banner.BannerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWidgetsTest {
    private Activity activity;
    private FrameLayout root;

    @After
    public void closePages() {
        PayPages.closeAll();
    }

    @Before
    public void setUp() {
        activity = PayPages.build(Activity.class, null);
        root = new FrameLayout(activity);
        activity.setContentView(root);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void cellRowFromItsAttributesForwardsTheCheckBoxAndOpensItsAgreement() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.title, "Pay without password")
                .addAttribute(R.attr.useCheckBox, "true")
                .build();
        CellView cell = new CellView(activity, attrs);
        root.addView(cell);
        List<Boolean> changes = new ArrayList<>();
        cell.setOnCheckedChangeListener((button, checked) -> changes.add(checked));
        assertEquals("Pay without password", ((TextView) cell.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, cell.findViewById(R.id.rightContainer).getVisibility());
        ((CheckBox) cell.findViewById(R.id.cellview_checkbox)).performClick();
        assertEquals(Arrays.asList(true), changes);
        assertTrue(cell.isChecked());
        assertEquals(Math.round(50 * activity.getResources().getDisplayMetrics().density), cell.getLayoutParams().height);

        cell.setAgreement(new AgreementBean("I agree to", "Pay service terms", "https://pay.example/terms"));
        assertEquals(Math.round(90 * activity.getResources().getDisplayMetrics().density), cell.getLayoutParams().height);
        View name = cell.findViewById(R.id.agreement).getTouchables().get(0);
        assertEquals("《Pay service terms》", ((TextView) name).getText().toString());
        name.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://pay.example/terms", opened.getStringExtra("url"));
    }

    @Test
    public void spinLoadingIsSquareAndSpinsOnlyWhileOnScreen() {
        CommonSpinLoadingView spin = new CommonSpinLoadingView(activity, null);
        spin.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        assertEquals(80, spin.getMeasuredWidth());
        assertEquals(80, spin.getMeasuredHeight());
        root.addView(spin, new FrameLayout.LayoutParams(80, 80));
        idleFor(100);
        shadowOf(spin).clearWasInvalidated();
        spin.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        idleFor(20);
        assertTrue("the next frame follows after delayMillis", shadowOf(spin).wasInvalidated());

        root.removeView(spin);
        shadowOf(spin).clearWasInvalidated();
        spin.draw(new Canvas(Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888)));
        idleFor(100);
        assertFalse(shadowOf(spin).wasInvalidated());
    }

    @Test
    public void progressButtonRedrawsItsRingAfterAClickAndTakesNoClickForASecond() {
        ProgressButton button = new ProgressButton(activity, null);
        root.addView(button, new FrameLayout.LayoutParams(300, 100));
        idleFor(100);
        shadowOf(button).clearWasInvalidated();
        button.performClick();
        idleFor(100);
        assertFalse(button.isClickable());
        assertTrue(shadowOf(button).wasInvalidated());
        button.draw(new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        idleFor(1000);
        assertTrue(button.isClickable());

        root.removeView(button);
        shadowOf(button).clearWasInvalidated();
        idleFor(100);
        assertFalse("the ring stops when the button leaves", shadowOf(button).wasInvalidated());
    }

    static class Ad implements BannerView.BannerItem {
        final String url;

        Ad(String url) {
            this.url = url;
        }

        @Override
        public String getImgUrl() {
            return url;
        }
    }

    @Test
    public void bannerScrollsEveryFourSecondsAndReportsTheItemClicked() {
        // As inflated from a layout: attributes read, then its pager and indicator added.
        BannerView<Ad> banner = new BannerView<Ad>(activity, Robolectric.buildAttributeSet().build()) {
            {
                onFinishInflate();
            }
        };
        root.addView(banner, new FrameLayout.LayoutParams(300, 100));
        List<String> events = new ArrayList<>();
        Map<String, ImageView> images = new HashMap<>();
        List<Ad> ads = Arrays.asList(new Ad("a.png"), new Ad("b.png"), new Ad("c.png"));
        banner.setBannerItems(ads, new BannerView.BannerListener<Ad>() {
            public void loadImage(ImageView imageView, String imgUrl) {
                events.add("load " + imgUrl);
                images.put(imgUrl, imageView);
            }

            public void onPageSelected(Ad ad, int index) {
                events.add("page " + index);
            }

            public void onItemClick(Ad ad, int index) {
                events.add("click " + ad.url + " " + index);
            }

            public void onItemTap(Ad ad, int index) {
                events.add("tap " + index);
            }
        });
        idleFor(100);
        ViewPager pager = (ViewPager) banner.findViewById(R.id.vp_banner_item_container);
        RadioGroup indicator = (RadioGroup) banner.findViewById(R.id.rg_banner_indicator);
        assertEquals(3, indicator.getChildCount());
        assertEquals(indicator.getChildAt(0).getId(), indicator.getCheckedRadioButtonId());
        assertTrue(events.contains("load a.png"));
        int first = pager.getCurrentItem();

        idleFor(4000);
        assertEquals(first + 1, pager.getCurrentItem());
        assertEquals(indicator.getChildAt(1).getId(), indicator.getCheckedRadioButtonId());
        assertTrue(events.contains("page 1"));
        events.clear();
        images.get("b.png").performClick();
        assertEquals(Arrays.asList("click b.png 1", "tap 1"), events);
    }

    @Test
    public void autoFitLayoutScalesItsChildrenFromTheDesignScreen() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "100px")
                .addAttribute(android.R.attr.layout_height, "100px")
                .addAttribute(android.R.attr.paddingLeft, "20px")
                .build();
        AutoFitLinearLayout layout = new AutoFitLinearLayout(activity, attrs);
        TextView child = new TextView(activity);
        layout.addView(child, layout.generateLayoutParams(attrs));
        DisplayMetrics screen = activity.getResources().getDisplayMetrics();
        float horizontal = 2f / screen.density * screen.widthPixels / 750;
        float vertical = 2f / screen.density * screen.heightPixels / 1334;
        assertNotEquals(1f, horizontal, 0.01f);
        assertEquals(Math.round(100 * horizontal), child.getLayoutParams().width);
        assertEquals(Math.round(100 * vertical), child.getLayoutParams().height);
        assertEquals(Math.round(20 * horizontal), child.getPaddingLeft());
    }
}
