package com.meituan.retail.core.android.dyres;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.meituan.grocery.tide.R;
import com.meituan.retail.common.android.image.Images;
import com.meituan.retail.elephant.initimpl.others.DyresInitializer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class DynamicResourcesTest {
    private final List<Object> seen = new ArrayList<>();

    @Rule
    public final Images images = new Images();
    private final Application app = images.app;

    @Test
    public void prefetchedRemoteDrawablesAreLookedUpByNameSizedFirstThenLoaded() throws Exception {
        new DyresInitializer().init(app);
        String routed = images.server.url() + "https://img.cdn.example/dyres/placeholder@2x.png";
        // loaded: no load is left that wants the url
        Images.await(() -> images.server.received().size() == 2 && Picasso.h(app).c(routed));

        // a 160 dpi screen takes the nearest larger density, 320: 48 px there are 24 px here
        DynamicResources.loadDrawable(R.drawable.maicai_controls_common_placeholder, new DrawableCallback() {
            @Override
            public void onLoaded(Drawable... drawables) {
                seen.add(drawables[0]);
            }
        });
        Images.await(() -> seen.size() == 2);
        assertTrue(seen.get(0) instanceof SizedColorDrawable);
        assertEquals(24, ((Drawable) seen.get(0)).getIntrinsicWidth());
        BitmapDrawable loaded = (BitmapDrawable) seen.get(1);
        assertEquals(320, loaded.getBitmap().getDensity());
        // served from what the prefetch loaded
        assertEquals(2, images.server.received().size());
    }

    @Test
    public void packagedDrawablesAndFailuresWithoutEntries() {
        DrawableCallback callback = new DrawableCallback() {
            @Override
            public void onLoaded(Drawable... drawables) {
                seen.add(drawables[0]);
            }

            @Override
            public void onFailed() {
                seen.add("failed");
            }

            @Override
            public void onUpdated(Drawable... drawables) {
                seen.add(drawables.length + " finished");
            }
        };
        DynamicResources.loadDrawable(R.drawable.maicai_controls_bg_text_tag, callback);
        DynamicResources.loadDrawable(0, callback);
        DynamicResources.loadDrawables(new int[]{0, R.drawable.maicai_controls_bg_text_tag}, callback);
        assertTrue(seen.get(0) instanceof GradientDrawable);
        assertEquals("failed", seen.get(1));
        // one slot failed: the batch ends with its two slots and one failure
        assertEquals("[failed, 2 finished]", seen.subList(2, seen.size()).toString());
    }
}
