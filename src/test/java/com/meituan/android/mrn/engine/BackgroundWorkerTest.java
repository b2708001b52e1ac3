package com.meituan.android.mrn.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dianping.monitor.impl.MonitorService;
import com.meituan.android.mrn.config.AbstractMRNConfig;
import com.meituan.android.mrn.monitor.MRNMonitor;
import com.sankuai.meituan.retrofit2.callfactory.okhttp3.OkHttp3CallFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = StubServer.start();
        server.point(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Puts a bundle version of the server's data where an earlier install left it. */
    private File installed(String bundle) throws Exception {
        File root = new File(app.getFilesDir(), "mrn_bundles");
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(
                StubServer.dataBytes("files/" + bundle + ".zip")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                File file = new File(root, entry.getName());
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[4096];
                    for (int n; (n = zip.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return new File(root, bundle);
    }

    private void startMrn() throws InterruptedException {
        MRNInitBuilder.create(app).setConfig(new AbstractMRNConfig() {
            @Override
            public String getVersionName() {
                return "5.0.0";
            }

            @Override
            public int getAppId() {
                return 42;
            }
        }).setCallFactory(OkHttp3CallFactory.create(new OkHttpClient())).start();
    }

    private static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(20);
        }
    }

    @Test
    public void theStartChecksForUpdatesInstallsTheNewerBundleAndRevokesTheWithdrawnOnes() throws Exception {
        installed("rn_mrn_base_1.0.0");
        File old = installed("rn_maicai_mall-order_1.0.0");
        File revokedByConfig = installed("rn_mrn_mrn-debug_1.0.0");
        new File(app.getFilesDir(), "horn").mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "horn/mrn_package_revoke_android.json"))) {
            out.write("{\"bundles\":[{\"name\":\"rn_mrn_mrn-debug\",\"version\":\"1.0.0\",\"appVersions\":[\"5.0.0\"]}]}".getBytes("UTF-8"));
        }

        startMrn();
        waitFor(() -> MRNBundleManager.sharedInstance().getBundle("rn_maicai_mall-order", "1.1.0") != null && !old.exists());

        assertEquals("1.1.0", MRNBundleManager.sharedInstance().getBundle("rn_maicai_mall-order").version);
        assertNull(MRNBundleManager.sharedInstance().getBundle("rn_maicai_mall-order", "1.0.0"));
        assertFalse(old.exists());
        assertFalse(revokedByConfig.exists());
        assertNull(MRNBundleManager.sharedInstance().getBundle("rn_mrn_mrn-debug"));
        assertTrue(MRNMonitor.getInstance().getReports().contains("MRNBundleRevoke rn_maicai_mall-order_1.0.0 code=0 server=true"));
        assertTrue(MonitorService.samples.toString(), MonitorService.samples.get(MonitorService.samples.size() - 1)
                .startsWith("42 rn_maicai_mall-order_1.1.0 200"));
    }

    @Test
    public void aWithdrawnBundleThatAPageShowsIsKept() throws Exception {
        installed("rn_mrn_base_1.0.0");
        File old = installed("rn_maicai_mall-order_1.0.0");
        MRNLauncher.getInstance(app);
        MRNInstance inUse = MRNInstanceManager.getInstance().obtainInstance(app, MRNBundle.loadFromDir(old));
        inUse.use(null);

        startMrn();
        waitFor(() -> MRNBundleManager.sharedInstance().getBundle("rn_maicai_mall-order", "1.1.0") != null);

        assertTrue(old.exists());
        assertTrue(MRNMonitor.getInstance().getReports().contains("MRNBundleRevoke rn_maicai_mall-order_1.0.0 code=2 server=true"));
        inUse.finish();
    }
}
