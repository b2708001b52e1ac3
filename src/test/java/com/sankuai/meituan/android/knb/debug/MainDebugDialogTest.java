package com.sankuai.meituan.android.knb.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dianping.titansadapter.UserAgentUtil;
import com.sankuai.meituan.android.knb.R;
import com.sankuai.meituan.android.knb.proxy.AppMockManager;
import com.sankuai.meituan.android.knb.util.DebugJsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainDebugDialogTest {
    private static final String URL = "https://m.shop.example/a";

    @Test
    public void panelShowsThePageAndItsSwitchesSetTheirOwnFlags() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserAgentUtil.setUserAgent("Mozilla/5.0 KNB/1.0");
        final int[] refreshed = {0};
        MainDebugDialog dialog = new MainDebugDialog(activity);
        dialog.setUrl(URL);
        dialog.setRefreshListener(v -> refreshed[0]++);
        dialog.show();
        assertEquals("Mozilla/5.0 KNB/1.0", ((TextView) dialog.findViewById(R.id.txt_ua)).getText().toString());

        DebugJsManager js = DebugJsManager.getInstance();
        dialog.findViewById(R.id.layout_vconsole).findViewById(R.id.img_switch).performClick();
        assertTrue(js.getVConsoleEnabled());
        assertFalse(js.getDebugEnabled());
        assertEquals(1, refreshed[0]);
        dialog.findViewById(R.id.layout_inject).findViewById(R.id.img_switch).performClick();
        assertTrue(js.getDebugEnabled());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_inject_child).getVisibility());
        dialog.findViewById(R.id.layout_app_mock).findViewById(R.id.img_switch).performClick();
        assertTrue(AppMockManager.getInstance().isEnabled());

        dialog.findViewById(R.id.txt_offline).performClick();
        assertEquals("该页面未使用离线化", ShadowToast.getTextOfLatestToast());

        CookieManager.getInstance().setCookie(URL, "token=abc");
        CookieManager.getInstance().setCookie(URL, "city=1");
        dialog.findViewById(R.id.txt_cookie).performClick();
        RecyclerView cookies = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.list_cookie);
        RecyclerView.Adapter adapter = cookies.getAdapter();
        RecyclerView.ViewHolder first = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(first, 0);
        assertEquals(2, adapter.getItemCount());
        assertEquals("token=abc", ((TextView) first.itemView.findViewById(R.id.txt_cookie)).getText().toString());

        dialog.findViewById(R.id.txt_url).performClick();
        assertFalse(dialog.isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
