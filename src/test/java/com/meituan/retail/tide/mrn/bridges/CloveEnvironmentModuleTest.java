package com.meituan.retail.tide.mrn.bridges;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.facebook.react.bridge.NativeModuleRegistry;
import com.facebook.react.bridge.Promise;
import com.facebook.react.util.b;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNInstanceManager;
import com.meituan.android.mrn.engine.MRNInitBuilder;
import com.meituan.retail.maicai.android.mrn.initialize.MrnPackageRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CloveEnvironmentModuleTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private NativeModuleRegistry modulesOfABundle() throws Exception {
        MrnPackageRegistry.getInstance().addPackages(Collections.singletonList(new CloveReactPackage()));
        MRNInitBuilder.create(app).setPackageProvider(() -> MrnPackageRegistry.getInstance().getPackages());
        File dir = new File(app.getFilesDir(), "rn_gclove_clove-skuinfo-gathering_1.0.0");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "meta.json"))) {
            out.write("{\"name\":\"rn_gclove_clove-skuinfo-gathering\",\"version\":\"1.0.0\"}".getBytes("UTF-8"));
        }
        new FileOutputStream(new File(dir, "index.js")).close();
        return MRNInstanceManager.getInstance().obtainInstance(app, MRNBundle.loadFromDir(dir)).getNativeModules();
    }

    @Test
    public void jsCallsReachTheModuleAndItsPromisesAnswer() throws Exception {
        NativeModuleRegistry modules = modulesOfABundle();

        Promise swimLane = (Promise) modules.call("CloveEnvironmentModule", "getSwimLaneUrl", "[\"https://mall.example/a\"]");
        Promise dev = (Promise) modules.call("CloveEnvironmentModule", "isDevBuildVariants", "[]");
        Promise prod = (Promise) modules.call("CloveEnvironmentModule", "isProdEnv", "[]");

        assertEquals("https://mall.example/a", swimLane.getValue());
        assertEquals(false, dev.getValue());
        assertEquals(true, prod.getValue());
    }

    @Test
    public void callsWithWrongArgumentsAreReportedForTheBundleAndDoNotReachTheModule() throws Exception {
        NativeModuleRegistry modules = modulesOfABundle();
        b.reports.clear();

        Promise wrongType = (Promise) modules.call("CloveEnvironmentModule", "getSwimLaneUrl", "[12]");
        Promise wrongCount = (Promise) modules.call("CloveEnvironmentModule", "isProdEnv", "[1, 2]");

        assertNull(wrongType);
        assertNull(wrongCount);
        assertEquals("[NativeModuleCallExceptionNew, mrn_js_error_rn_gclove_clove-skuinfo-gathering,"
                + " NativeModuleCallExceptionNew, mrn_js_error_rn_gclove_clove-skuinfo-gathering]", b.reports.toString());
    }
}
