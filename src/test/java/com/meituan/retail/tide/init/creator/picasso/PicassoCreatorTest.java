package com.meituan.retail.tide.init.creator.picasso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;

import com.meituan.retail.c.android.pandora.CreatorApp;
import com.meituan.retail.common.android.image.Images;
import com.meituan.retail.common.android.image.utils.ImageLoaderHelper;
import com.meituan.retail.core.android.image.ImageCallback;
import com.meituan.retail.tide.TideApplication;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PicassoCreatorTest {
    @Rule
    public final Images images = new Images();
    private final List<String> results = new CopyOnWriteArrayList<>();
    private Object factory;
    private Object client;


    /** TideApplication, the app the creator's fetchers read, is the test's plain application here. */
    @Before
    public void setUp() throws Exception {
        field(TideApplication.class, "currentApplication").set(null, images.app);
        factory = field(Picasso.class, "fetcherFactory").get(null);
        client = Picasso.h(images.app).h();
    }

    /** The loader's fetchers and client as they were. */
    @After
    public void tearDown() throws Exception {
        field(TideApplication.class, "currentApplication").set(null, null);
        field(Picasso.class, "fetcherFactory").set(null, factory);
        Picasso.h(images.app).d(client);
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @Test
    public void theBootCreatorFetchesImagesThroughOneOkHttpClientBuiltAtTheFirstLoad() throws Exception {
        Picasso picasso = Picasso.h(images.app);
        new PicassoCreator().init(new CreatorApp(images.app));
        assertSame(client, picasso.h());

        ImageCallback callback = new ImageCallback() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                results.add(bitmap.getWidth() + "x" + bitmap.getHeight());
            }

            @Override
            public void onFail(String url) {
                results.add("failed");
            }
        };
        ImageLoaderHelper.loadUrl("https://img.cdn.example/goods/pear.png", callback);
        Images.await(() -> results.size() == 1);
        OkHttpClient shared = (OkHttpClient) picasso.h();
        ImageLoaderHelper.loadUrl("https://img.cdn.example/goods/plum.png", callback);
        Images.await(() -> results.size() == 2);

        assertEquals("[30x20, 30x20]", results.toString());
        assertEquals("/goods/plum.png", images.server.received().get(1).path());
        assertSame(shared, picasso.h());
        assertEquals(15000, shared.readTimeoutMillis());
        assertEquals(15000, shared.writeTimeoutMillis());
        assertEquals(10000, shared.connectTimeoutMillis());
    }
}
