package com.meituan.retail.android.skin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.grocery.tide.R;
import com.meituan.retail.common.android.image.Images;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class SkinLayoutFactoryTest {

    @Rule
    public final Images images = new Images();
    private final Application app = images.app;

    @Test
    public void inflatedViewsTakeTheirSkinAttributesAndASkinChangeRepaintsThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SkinLayoutFactory.install(activity);
        LayoutInflater.Factory2 factory = activity.getLayoutInflater().getFactory2();

        TextView text = (TextView) factory.onCreateView(null, "TextView", activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textColor, "@color/maicai_controls_RGB_8F5E3C")
                .addAttribute(android.R.attr.background, "@drawable/maicai_controls_bg_text_tag")
                .addAttribute(android.R.attr.drawableLeft, "@drawable/maicai_controls_ic_share_dialog_que")
                .addAttribute(android.R.attr.text, "@string/maicai_controls_cancel")
                .build());
        assertEquals(0xff8f5e3c, text.getCurrentTextColor());
        assertTrue(text.getBackground() instanceof GradientDrawable);
        assertNotNull(text.getCompoundDrawables()[0]);
        assertNull(text.getCompoundDrawables()[2]);

        CheckBox box = (CheckBox) factory.onCreateView(null, "CheckBox", activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.button, "@drawable/maicai_controls_bg_pull_down_dot")
                .build());
        assertTrue(box.getButtonDrawable() instanceof StateListDrawable);

        // a skin change at run time goes through the same visitors
        Drawable before = text.getBackground();
        SkinUtils.setBackgroundRes(text, R.drawable.maicai_controls_bg_pull_down_dot_white);
        assertTrue(text.getBackground() != before && text.getBackground() instanceof GradientDrawable);
        ImageView image = new ImageView(activity);
        SkinUtils.setImageRes(image, R.drawable.maicai_controls_bg_pull_down_dot);
        assertTrue(image.getDrawable() instanceof StateListDrawable);
    }
}
