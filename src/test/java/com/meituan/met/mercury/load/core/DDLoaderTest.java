package com.meituan.met.mercury.load.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.meituan.met.mercury.load.repository.DependencySetRepository;
import com.meituan.met.mercury.load.repository.PairRepository;
import com.meituan.met.mercury.load.repository.PlainRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okio.ByteString;
import server.Reply;
import server.Request;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DDLoaderTest {
    private static final String OLD_BANNER = "mercury_banner_1.0.0.json";
    private static final String BANNER = "mercury_banner_1.1.0.json";

    private StubServer server;

    /** What a repository's loader hears: the resources by name, or the failure. */
    private static final class Loader implements DownloadCallback {
        final BlockingQueue<Object> heard = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(List<DDResource> resources) {
            heard.add(resources);
        }

        @Override
        public void onFailure(Exception e) {
            heard.add(e);
        }

        @SuppressWarnings("unchecked")
        Map<String, DDResource> resources() throws InterruptedException {
            Object result = heard.poll(10, TimeUnit.SECONDS);
            assertTrue(String.valueOf(result), result instanceof List);
            Map<String, DDResource> byName = new HashMap<>();
            for (DDResource resource : (List<DDResource>) result) {
                byName.put(resource.getName(), resource);
            }
            return byName;
        }
    }

    @Before
    public void startServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = StubServer.start();
        server.point(app);
        MercuryConfig.init(app, 10, "dev-1", false);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The banner's first version, downloaded at an earlier start. */
    private static void keepOldBanner() throws Exception {
        byte[] bytes = StubServer.dataBytes("files/" + OLD_BANNER);
        File kept = MercuryConfig.getFullPath("shop", "banner", "1.0.0", OLD_BANNER);
        kept.getParentFile().mkdirs();
        Files.write(kept.toPath(), bytes);
        ResourceCache.getInstance("shop").put(Collections.singletonList(new DDResource.Builder().downloadDir("shop")
                .bundleName("banner").bundleVersion("1.0.0").md5(ByteString.of(bytes).md5().hex())
                .localPath(kept.getPath()).build()));
    }

    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (Request request : server.received()) {
            paths.add(request.path());
        }
        return paths;
    }

    private static byte[] content(DDResource resource) throws Exception {
        return Files.readAllBytes(new File(resource.getLocalPath()).toPath());
    }

    @Test
    public void aBundleComesAsAPatchOverTheKeptVersionAndIsKeptForTheNextLoad() throws Exception {
        keepOldBanner();
        Loader loader = new Loader();
        DDLoader.load(new PlainRepository("shop", loader));

        Map<String, DDResource> resources = loader.resources();
        assertEquals("1.1.0", resources.get("banner").getVersion());
        assertTrue(resources.get("banner").isFromNet());
        assertArrayEquals(StubServer.dataBytes("files/" + BANNER), content(resources.get("banner")));
        assertArrayEquals(StubServer.dataBytes("files/mercury_badge_1.0.0.json"), content(resources.get("badge")));
        assertTrue(paths().contains("/mercury/diff/" + OLD_BANNER + "/" + BANNER));
        assertTrue(paths().contains("/files/mercury_badge_1.0.0.json"));
        assertFalse(paths().contains("/mercury/xzip/" + BANNER));
        assertNotNull(ResourceCache.getInstance("shop").get(resources.get("banner").getMd5()));
        assertEquals(2, ResourceCache.getInstance("shop").getAll().size());

        int requests = server.received().size();
        DDLoader.load(new PlainRepository("shop", loader));
        assertEquals(2, loader.resources().size());
        assertEquals(requests + 1, server.received().size());
    }

    @Test
    public void eachRepositoryLoadsItsOwnBundlesAndWithoutAKeptVersionThePackedForm() throws Exception {
        Loader cart = new Loader();
        DDLoader.load(new PairRepository("shop", cart, "page", "cart"));
        assertEquals(Collections.singleton("badge"), cart.resources().keySet());

        Loader banner = new Loader();
        DDLoader.load(new DependencySetRepository("shop", banner, Collections.singleton("banner")));
        assertArrayEquals(StubServer.dataBytes("files/" + BANNER), content(banner.resources().get("banner")));
        assertTrue(paths().contains("/mercury/xzip/" + BANNER));
        assertFalse(paths().contains("/files/" + BANNER));
    }

    @Test
    public void aFailedPatchFallsBackToTheWholeFileAndTheLoaderHearsOnlyTheSuccess() throws Exception {
        keepOldBanner();
        server.route("GET", "/mercury/diff/{old}/{file}", request -> Reply.text(404, "gone"));
        server.route("GET", "/mercury/xzip/{file}", request -> Reply.text(404, "gone"));
        Loader loader = new Loader();
        DDLoader.load(new DependencySetRepository("shop", loader, Collections.singleton("banner")));

        assertArrayEquals(StubServer.dataBytes("files/" + BANNER), content(loader.resources().get("banner")));
        assertTrue(paths().contains("/files/" + BANNER));
        assertNull(loader.heard.poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    public void aBundleThatCantBeHadInAnyFormFailsTheLoadOnce() throws Exception {
        server.route("GET", "/mercury/xzip/{file}", request -> Reply.text(404, "gone"));
        server.route("GET", "/files/{name}", request -> Reply.text(404, "gone"));
        Loader loader = new Loader();
        DDLoader.load(new PlainRepository("shop", loader));

        Object failure = loader.heard.poll(10, TimeUnit.SECONDS);
        assertEquals(DDLoaderException.DOWNLOAD, ((DDLoaderException) failure).getCode());
        assertNull(loader.heard.poll(300, TimeUnit.MILLISECONDS));
    }
}
