package com.meituan.retail.common.android.image;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.meituan.android.singleton.AppContextHolder;
import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;
import com.meituan.retail.elephant.initimpl.others.ImageLoaderInitializer;
import com.meituan.retail.elephant.initimpl.others.SkinInitializer;
import com.meituan.retail.tide.init.creator.picasso.OkHttpFetcherFactory;
import com.squareup.picasso.Picasso;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import server.Reply;
import server.StubServer;

/**
 * The image tests' backend and start (a rule): a loopback server answering every image path with a PNG (paths naming
 * "missing" with 404), the app's hosts pointed at it, and the init tasks the image jobs stand on.
 */
public final class Images extends ExternalResource {
    public static final int COLOR = 0xff336699;
    public final Application app = RuntimeEnvironment.getApplication();
    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = start(app);
    }

    @Override
    protected void after() {
        server.stop();
    }

    private static StubServer start(Application app) throws Exception {
        Map<String, Object> values = new HashMap<>();
        values.put("isDebug", false);
        values.put("getWebUrl", "https://m.shop.example/");
        AppDelegate.init(app, AppDelegateTest.environment(values), null);
        AppContextHolder.setContext(app);
        new SkinInitializer().init(app);
        StubServer server = StubServer.start();
        server.point(app);
        byte[] png = png(30, 20, COLOR);
        StubServer.Handler image = request -> request.path().contains("missing")
                ? Reply.text(404, "no such image") : Reply.bytes(200, "image/png", png);
        server.route("GET", "/{name}", image);
        server.route("GET", "/{dir}/{name}", image);
        // what PicassoCreator installs at boot: the app's OkHttp fetchers
        Picasso.a(new OkHttpFetcherFactory(new OkHttpClient()));
        new ImageLoaderInitializer().init(app);
        return server;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    public static byte[] png(int width, int height, int color) throws Exception {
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
