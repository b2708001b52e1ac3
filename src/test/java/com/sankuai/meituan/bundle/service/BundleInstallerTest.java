package com.sankuai.meituan.bundle.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;
import com.sankuai.meituan.retrofit2.raw.RawCall;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.OkHttpClient;
import server.Reply;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BundleInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final RawCall.Factory callFactory = OkHttp3CallFactory.create(new OkHttpClient());
    private StubServer server;
    private File target;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
        server.route("GET", "/files/bundle.zip", request -> Reply.bytes(200, "application/zip", zip("index.js")));
        server.route("GET", "/files/evil.zip", request -> Reply.bytes(200, "application/zip", zip("../evil.js")));
        BundleService.init(app, 100, null);
        target = new File(app.getFilesDir(), "bundles/shop_1.0");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static byte[] zip(String entry) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            // a fixed time, so that the archive served and the one the md5 is taken of are the same bytes
            ZipEntry zipEntry = new ZipEntry(entry);
            zipEntry.setTime(0);
            out.putNextEntry(zipEntry);
            out.write("render()".getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /** The outcome: "ok" or "failed <error type>". */
    private String install(String name, String md5) {
        final String[] outcome = new String[1];
        BundleInstaller.install(callFactory, "https://bundle.shop.example/files/" + name, md5, target,
                new BundleInstaller.InstallCallback() {
                    @Override
                    public void onBundleInstallSuccess(File installedBundle) {
                        outcome[0] = installedBundle.equals(target) ? "ok" : "elsewhere";
                    }

                    @Override
                    public void onBundleInstallFailed(int errorType) {
                        outcome[0] = "failed " + errorType;
                    }

                    @Override
                    public void onBundleDownloadProgress(int percent, long total, long currentNum) {
                    }
                });
        return outcome[0];
    }

    @Test
    public void aBundleIsDownloadedCheckedAndUnpacked() throws Exception {
        assertEquals("ok", install("bundle.zip", md5(zip("index.js"))));
        assertEquals("index.js", String.join(",", target.list()));
        assertEquals("render()", new String(Files.readAllBytes(new File(target, "index.js").toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aWrongHashAMissingFileAndAnEntryLeavingTheFolderFail() throws Exception {
        assertEquals("failed " + BundleInstaller.ERROR_MD5, install("bundle.zip", "0123456789abcdef0123456789abcdef"));
        assertEquals("failed " + BundleInstaller.ERROR_DOWNLOAD, install("none.zip", null));
        assertEquals("failed " + BundleInstaller.ERROR_UNZIP, install("evil.zip", null));
        assertFalse(new File(target.getParentFile(), "evil.js").exists());
        assertTrue(target.list().length == 0);
    }
}
