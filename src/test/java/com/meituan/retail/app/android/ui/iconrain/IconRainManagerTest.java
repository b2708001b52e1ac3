package com.meituan.retail.app.android.ui.iconrain;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.meituan.retail.c.android.model.iconrain.IconRain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IconRainManagerTest {

    @Test
    public void iconsFallAndLeaveTheScreenWithinTheirLifeTime() {
        IconRain.Icon icon = new IconRain.Icon();
        icon.iconUrl = "coin";
        icon.frequency = 10;
        IconRain rain = new IconRain();
        rain.iconLifeTime = 3;
        rain.icons = new ArrayList<>();
        rain.icons.add(icon);
        Map<String, Bitmap> bitmaps = new HashMap<>();
        bitmaps.put("coin", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        IconRainManager manager = new IconRainManager(RuntimeEnvironment.getApplication());

        manager.start(rain, bitmaps);
        assertTrue(manager.hasFallingObjects());

        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        manager.draw(canvas, 1000);
        assertTrue(manager.hasFallingObjects());
        manager.draw(canvas, 2100);
        assertFalse(manager.hasFallingObjects());
    }
}
