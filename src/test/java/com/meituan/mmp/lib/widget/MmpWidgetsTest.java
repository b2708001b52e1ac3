package com.meituan.mmp.lib.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.api.auth.MoreDataDialog;
import com.meituan.mmp.lib.config.AppConfig;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.hera.R;
import com.meituan.mmp.lib.model.TabItemInfo;
import com.meituan.mmp.lib.page.view.CustomNavigationBar;
import com.meituan.mmp.lib.page.view.NavigationBarContainer;
import com.meituan.mmp.lib.page.view.PerformanceDialogView;
import com.meituan.mmp.lib.page.view.TabBarItem;
import com.meituan.mmp.lib.utils.ColorUtil;
import com.meituan.mmp.lib.utils.FontUtils;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The engine's page widgets on a plain activity of a set-up engine, as a page would use them.
 */
@RunWith(RobolectricTestRunner.class)
public class MmpWidgetsTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void actionSheetListsItemsBetweenDividersAndAnswersTheTappedOne() {
        ActionSheetDialog sheet = new ActionSheetDialog(activity);
        AtomicInteger tapped = new AtomicInteger(-1);
        sheet.setOnItemClickListener((index, v) -> tapped.set(index));
        sheet.setItems(Arrays.asList("Camera", "Album", "Files"), Color.BLACK);
        sheet.show();
        ViewGroup rows = (ViewGroup) sheet.getWindow().getDecorView().findViewWithTag(1).getParent();
        assertEquals(5, rows.getChildCount());
        assertEquals("Album", ((TextView) rows.getChildAt(2)).getText().toString());
        rows.getChildAt(2).performClick();
        assertEquals(1, tapped.get());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void loadingIndicatorSpinsWhileShownWithItsTitle() {
        LoadingIndicator indicator = new LoadingIndicator(activity);
        indicator.setTitle("Loading");
        indicator.show();
        ImageView spinner = indicator.findViewById(R.id.indicator_image);
        assertTrue(((Animatable) spinner.getDrawable()).isRunning());
        assertEquals(View.VISIBLE, indicator.findViewById(R.id.indicator_title).getVisibility());
        indicator.hide();
        assertEquals(View.GONE, indicator.getVisibility());
    }

    @Test
    public void inputConfirmBarConfirmsAndHidesItself() {
        InputConfirmBar bar = new InputConfirmBar(activity, Robolectric.buildAttributeSet().build());
        assertEquals(View.GONE, bar.getVisibility());
        AtomicInteger confirmed = new AtomicInteger();
        bar.setOnInputConfirm(confirmed::incrementAndGet);
        bar.setVisibility(View.VISIBLE);
        ((Button) bar.getChildAt(0)).performClick();
        assertEquals(1, confirmed.get());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void performancePanelShowsOverThePageWithItsFigures() {
        PerformanceDialogView panel = new PerformanceDialogView(activity);
        panel.setCpuUseRate(12.5);
        panel.setFirstRenderTime(320);
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        assertEquals("CPU: 12.5%", ((TextView) decor.findViewById(R.id.cpu_use_rate)).getText().toString());
        assertEquals("320 ms", ((TextView) decor.findViewById(R.id.firstrender_time)).getText().toString());
        panel.hide();
        assertNull(decor.findViewById(R.id.cpu_use_rate));
    }

    @Test
    public void tabItemTakesItsColoursAndDropsTheIconWithoutOne() {
        TabBarItem item = new TabBarItem(activity, null);
        TabItemInfo info = new TabItemInfo();
        info.pagePath = "pages/cart/index";
        info.text = "Cart";
        info.selectedColor = "#f00";
        item.setInfo(info);
        item.setSelected(true);
        TextView name = item.findViewById(R.id.item_name);
        assertEquals("Cart", name.getText().toString());
        assertEquals(Color.RED, name.getCurrentTextColor());
        assertEquals(View.GONE, item.findViewById(R.id.item_icon).getVisibility());
        item.setSelected(false);
        assertEquals(Color.parseColor("#7A7E83"), name.getCurrentTextColor());
    }

    @Test
    public void moreDataPageLoadsItsUrlAndClosesOnBack() {
        MoreDataDialog page = new MoreDataDialog(activity, "https://www.shop.example/scope");
        page.setTitle("Location");
        page.show();
        assertEquals("https://www.shop.example/scope",
                shadowOf((WebView) page.findViewById(R.id.mmp_more_data_webview)).getLastLoadedUrl());
        page.findViewById(R.id.mmp_setting_back).performClick();
        assertFalse(page.isShowing());
    }

    @Test
    public void navigationBarTakesThePagesWindowStyle() {
        host.launch(new Intent());
        AppConfig config = AppEngineRegistry.getEngine(MmpTestHost.APP_ID).appConfig;
        NavigationBarContainer home = new NavigationBarContainer(activity, config, "pages/index/index");
        assertEquals(3, home.getChildCount());
        TextView title = (TextView) ((CustomNavigationBar) home.getChildAt(1)).getChildAt(0);
        assertEquals("生鲜小店", title.getText().toString());
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        NavigationBarContainer mine = new NavigationBarContainer(activity, config, "/pages/mine/index?tab=1");
        assertEquals(1, mine.getChildCount());
    }

    @Test
    public void inputsOnXiaomiDevicesTakeTheSharedTypeface() {
        String brand = Build.BRAND;
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "Xiaomi");
        try {
            assertSame(FontUtils.getTypeface(), new FontFixEditText(activity).getTypeface());
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void coloursAreReadAsCssWritesThem() {
        assertEquals(Color.argb(0x80, 0x11, 0x22, 0x33), ColorUtil.parseColor("#11223380"));
        assertEquals(Color.WHITE, ColorUtil.parseColor("white"));
        assertEquals(Color.argb(128, 10, 20, 30), ColorUtil.parseCssColor("rgba(10, 20, 30, 0.5)"));
        assertEquals(Color.TRANSPARENT, ColorUtil.parseColor("#12"));
        assertEquals(Color.TRANSPARENT, ColorUtil.parseCssColor("rgb(1,2)"));
    }
}
