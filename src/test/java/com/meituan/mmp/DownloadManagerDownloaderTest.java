package com.meituan.mmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.main.Downloader;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.Reply;

/**
 * The engine's downloader over the host's download service, against the loopback server.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerDownloaderTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    private static Downloader.Callback into(final BlockingQueue<String> outcomes) {
        return new Downloader.Callback() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                outcomes.add("progress " + currentBytes + "/" + totalBytes);
            }

            @Override
            public void onSuccess(String path) {
                outcomes.add("success " + path);
            }

            @Override
            public void onFail(String message) {
                outcomes.add("fail " + message);
            }

            @Override
            public void onTimeout() {
                outcomes.add("timeout");
            }
        };
    }

    @Test
    public void aFileIsDownloadedWithItsProgressAndAFailureLeavesNone() throws Exception {
        host.server.route("GET", "/files/app.zip", request -> Reply.bytes(200, "application/zip", "zip-bytes".getBytes(StandardCharsets.UTF_8)));
        File dir = new File(host.app.getCacheDir(), "downloads");
        BlockingQueue<String> outcomes = new LinkedBlockingQueue<>();
        new DownloadManagerDownloader().download(host.server.url() + "files/app.zip", dir.getPath(), into(outcomes));
        assertEquals("progress 9/9", outcomes.poll(10, TimeUnit.SECONDS));
        File file = new File(dir, "app.zip");
        assertEquals("success " + file.getAbsolutePath(), outcomes.poll(10, TimeUnit.SECONDS));
        assertEquals("zip-bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        host.server.route("GET", "/files/gone.zip", request -> Reply.text(404, "no file"));
        new DownloadManagerDownloader().download(host.server.url() + "files/gone.zip", dir.getPath(), into(outcomes));
        assertTrue(outcomes.poll(10, TimeUnit.SECONDS).startsWith("fail"));
        assertFalse(new File(dir, "gone.zip").exists());
    }
}
