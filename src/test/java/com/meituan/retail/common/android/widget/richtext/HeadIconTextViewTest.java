package com.meituan.retail.common.android.widget.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.view.ViewGroup;

import com.meituan.retail.common.android.image.Images;
import com.squareup.picasso.k;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HeadIconTextViewTest {
    @Rule
    public final Images images = new Images();

    @Test
    public void theHeadIconShowsItsDefaultUntilTheImageIsLoadedOnceTheTextIsShown() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HeadIconTextView view = new HeadIconTextView(activity);
        ColorDrawable placeholder = new ColorDrawable(0xffeeeeee);
        PicassoDrawableSpan icon = new PicassoDrawableSpan(activity, view, "https://img.cdn.example/icons/fresh.png",
                16, 16, new Rect(0, 0, 4, 0), placeholder);
        view.text.append(" ", icon, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE).append("Apples");
        view.refresh();
        assertSame(placeholder, icon.getDrawable());
        assertEquals(20, icon.getSize(new Paint(), view.getText(), 0, 1, null));

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        Images.await(() -> icon.getDrawable() instanceof k);
        assertEquals(16, icon.getDrawable().getBounds().width());
        assertEquals("/icons/fresh.png", images.server.received().get(0).path());
        assertEquals(" Apples", view.getText().toString());
    }
}
