package com.meituan.retail.loader.android.image.mt.transformation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;

import com.meituan.retail.tide.init.creator.picasso.OkHttpFetcherFactory;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Reply;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TransformationsTest {
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        server.route("GET", "/img/{name}", request -> Reply.bytes(200, "image/png", png(30, 20, 0xff336699)));
        Picasso.a(new OkHttpFetcherFactory(new OkHttpClient()));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imagesFromTheBackendAreFilteredInOrderAndCroppedToTheirShape() throws Exception {
        Bitmap filtered = load(Picasso.h(app).d("https://img.cdn.example/img/a.png")
                .transform(new ContrastTransformation(app)).transform(new SepiaTransformation(app)));
        // contrast 1.2 about 128: 51 102 153 -> 35 96 158; then sepia
        int r = 35, g = 96, b = 158;
        int sepia = 0xff000000 | Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b)) << 16
                | Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b)) << 8 | (int) (0.272 * r + 0.534 * g + 0.131 * b);
        assertEquals(Integer.toHexString(sepia), Integer.toHexString(filtered.getPixel(5, 5)));
        assertEquals("/img/a.png", server.received().get(0).path());

        Bitmap circle = load(Picasso.h(app).d("https://img.cdn.example/img/b.png").transform(new CircleTransformation(2, 0xffffffff, 0)));
        assertEquals(20, circle.getWidth());
        assertEquals(20, circle.getHeight());
        Bitmap rounded = load(Picasso.h(app).d("https://img.cdn.example/img/c.png").transform(new RoundedCornersTransformation(4, 0, 3, 0)));
        assertEquals(30, rounded.getWidth());
    }

    private static Bitmap load(com.squareup.picasso.RequestCreator request) throws InterruptedException {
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
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result[0]);
        return result[0];
    }

    static byte[] png(int width, int height, int color) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
