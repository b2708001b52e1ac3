package com.meituan.retail.c.android.image.mt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.meituan.grocery.tide.R;
import com.meituan.retail.c.android.image.drawable.ShapeDrawable;
import com.meituan.retail.c.android.image.mt.utils.ImageOptionHelper;
import com.meituan.retail.c.android.image.mt.view.PaintView;
import com.meituan.retail.common.android.image.Images;
import com.meituan.retail.common.android.image.options.ImageOptions2;
import com.meituan.retail.common.android.image.placeholder.PlaceholderDrawable;
import com.meituan.retail.common.android.image.options.shape.Shape;
import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;
import com.meituan.retail.core.android.image.ImageCallback;
import com.squareup.picasso.k;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class ImageLoadTest {
    private final List<String> results = new ArrayList<>();

    /** A callback a load: the loader hands each callback one result. */
    private ImageCallback callback() {
        return new ImageCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                results.add("loaded " + url + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onFail(String url) {
                results.add("failed " + url);
            }
        };
    }

    @Rule
    public final Images images = new Images();
    private final Application app = images.app;

    @Test
    public void aCircleViewShowsItsPlaceholderThenTheResizedCdnImageCutToACircle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.maicai_controls_pv_roundAsCircle, "true")
                .addAttribute(R.attr.maicai_controls_pv_roundingBorderWidth, "2px")
                .build();
        PaintView view = new PaintView(activity, attrs);

        view.setImageURI("https://p0.images.example/goods/apple.png");
        assertTrue(view.getDrawable() instanceof ShapeDrawable);
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());

        Images.await(() -> view.getDrawable() instanceof k);
        Bitmap bitmap = ((k) view.getDrawable()).b();
        assertEquals(20, bitmap.getWidth());
        assertEquals(20, bitmap.getHeight());
        assertEquals(ImageView.ScaleType.CENTER_CROP, view.getScaleType());
        // the CDN url is asked for as webp
        assertEquals("/goods/apple.png.webp", images.server.received().get(0).path());
    }

    @Test
    public void aFailedLoadKeepsThePlaceholderAndCallbacksHearOfFilesAndFailures() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaintView view = new PaintView(activity);
        ImageLoaderHelper.load(new ImageOptions2.Builder(view, "https://img.cdn.example/missing.png").setCallback(callback()).build());
        File file = new File(app.getCacheDir(), "local.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Images.png(8, 4, Images.COLOR));
        }
        ImageLoaderHelper.loadUrl(file.getPath(), callback());

        Images.await(() -> results.size() == 2);
        assertTrue(results.contains("failed https://img.cdn.example/missing.png"));
        assertTrue(results.contains("loaded file://" + file.getPath() + " 8x4"));
        assertTrue(view.getDrawable() instanceof PlaceholderDrawable);
        assertEquals(ImageView.ScaleType.FIT_XY, view.getScaleType());
    }

    @Test
    public void scaleCodesAndShapesPickTheirTransformationsAndUnknownOnesFail() {
        assertEquals("SharpenTransformation", ImageOptionHelper.buildTransformations(app, 6, null, 0).get(0).getClass().getSimpleName());
        assertEquals(0, ImageOptionHelper.buildTransformations(app, -1, null, 0).size());
        assertNull(ImageOptionHelper.toNetworkPolicy(0));
        try {
            ImageOptionHelper.buildTransformations(app, 2, null, 0);
            throw new AssertionError("scale 2 has no filter");
        } catch (IllegalArgumentException expected) {
            // fails loudly
        }
        try {
            ImageOptionHelper.buildTransformations(app, 0, new Shape(3) {
            }, 0);
            throw new AssertionError("shape 3 has no transformation");
        } catch (RuntimeException expected) {
            // fails loudly
        }
    }
}
