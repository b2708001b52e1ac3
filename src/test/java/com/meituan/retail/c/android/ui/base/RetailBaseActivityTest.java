package com.meituan.retail.c.android.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.retail.android.skin.SkinLayoutFactory;
import com.meituan.retail.common.android.image.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RetailBaseActivityTest {
    @Rule
    public final Images images = new Images();

    public static class Page extends RetailBaseActivity {
        @Override
        protected View createBodyView() {
            overlayView = new View(this);
            return new View(this);
        }
    }

    @Test
    public void aPageGetsTheSkinnedToolbarWithTheAppNameAroundItsBodyAndBackHidesTheOverlayFirst() {
        Page page = Robolectric.buildActivity(Page.class).setup().get();
        assertTrue(page.getLayoutInflater().getFactory2() instanceof SkinLayoutFactory);
        assertSame(page.rootFrame, page.bodyView.getParent());
        assertSame(page.toolbar, page.findViewById(R.id.toolbar));
        TextView title = null;
        for (int i = 0; i < page.toolbar.getChildCount(); i++) {
            if (page.toolbar.getChildAt(i) instanceof TextView) {
                title = (TextView) page.toolbar.getChildAt(i);
            }
        }
        // inflated through the skin factory, which hands on to AppCompat's widgets
        assertTrue(title instanceof AppCompatTextView);
        assertEquals(page.getString(R.string.app_name), title.getText().toString());
        // the toolbar is the action bar, with its own title off
        assertEquals(0, page.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_SHOW_TITLE);

        page.overlayView.setVisibility(View.VISIBLE);
        page.onBackPressed();
        assertEquals(View.GONE, page.overlayView.getVisibility());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
