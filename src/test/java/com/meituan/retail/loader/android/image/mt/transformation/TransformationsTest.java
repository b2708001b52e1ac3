package com.meituan.retail.loader.android.image.mt.transformation;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.meituan.retail.common.android.image.Images;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class TransformationsTest {

    @Rule
    public final Images images = new Images();
    private final Application app = images.app;

    @Test
    public void imagesFromTheBackendAreFilteredInOrderAndCroppedToTheirShape() throws Exception {
        Bitmap filtered = load(Picasso.h(app).d("https://img.cdn.example/img/a.png")
                .transform(new ContrastTransformation(app)).transform(new SepiaTransformation(app)));
        // contrast 1.2 about 128: 0x33 0x66 0x99 = 51 102 153 -> 35 96 158; then sepia
        int r = 35, g = 96, b = 158;
        int sepia = 0xff000000 | Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b)) << 16
                | Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b)) << 8 | (int) (0.272 * r + 0.534 * g + 0.131 * b);
        assertEquals(Integer.toHexString(sepia), Integer.toHexString(filtered.getPixel(5, 5)));
        assertEquals("/img/a.png", images.server.received().get(0).path());

        Bitmap circle = load(Picasso.h(app).d("https://img.cdn.example/img/b.png").transform(new CircleTransformation(2, 0xffffffff, 0)));
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        Bitmap rounded = load(Picasso.h(app).d("https://img.cdn.example/img/c.png").transform(new RoundedCornersTransformation(4, 0, 3, 0)));
        assertEquals(30, rounded.getWidth());
    }

    private static Bitmap load(RequestCreator request) throws InterruptedException {
        final Bitmap[] result = new Bitmap[1];
        request.into(new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                result[0] = bitmap;
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        });
        Images.await(() -> result[0] != null);
        return result[0];
    }
}
