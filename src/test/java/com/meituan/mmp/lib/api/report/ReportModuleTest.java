package com.meituan.mmp.lib.api.report;

import static com.meituan.mmp.lib.MmpTestHost.call;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.meituan.mmp.lib.MmpTestHost;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.main.Logger;
import com.meituan.mmp.main.MMPEnvHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportModuleTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    @Test
    public void theEngineReportsThroughTheHostLoggerWithItsTags() throws Exception {
        // the API registry is process-wide: the engine's own report APIs answer here, not a host's an earlier
        // test's start registered under the same names (the app's, through its statistics SDK)
        MMPEnvHelper.registerWXApi("reportAnalytics", null, ReportModule.ModuleA::new);
        MMPEnvHelper.registerWXApi("setLxTag", null, ReportModule.ModuleB::new);
        MMPEnvHelper.registerWXApi("getLxEnvironment", null, ReportModule.ModuleC::new);
        final List<Object[]> logged = new ArrayList<>();
        Logger logger = MMPEnvHelper.getLogger();
        MMPEnvHelper.setLogger((Logger) Proxy.newProxyInstance(Logger.class.getClassLoader(), new Class[]{Logger.class}, (proxy, method, args) -> {
            if (method.getName().equals("log") && args.length == 3) {
                logged.add(args);
            }
            return null;
        }));
        try {
            host.launch(new Intent());
            AppEngine engine = AppEngineRegistry.getEngine(MmpTestHost.APP_ID);
            assertEquals("{\"errMsg\":\"setLxTag:ok\"}", call(engine, "setLxTag", "{\"eventName\":\"shop\",\"data\":{\"id\":5}}"));
            assertEquals("{\"errMsg\":\"reportAnalytics:ok\"}", call(engine, "reportAnalytics", "{\"eventName\":\"buy\",\"data\":{\"sku\":\"a\"}}"));
            Object[] event = logged.get(logged.size() - 1);
            assertEquals("buy", event[0]);
            assertEquals("a", ((Map<?, ?>) event[2]).get("sku"));
            assertEquals(5, ((Map<?, ?>) ((Map<?, ?>) event[2]).get("shop")).get("id"));
            JSONObject env = new JSONObject(call(engine, "getLxEnvironment", "{}"));
            assertEquals("uuid-1", env.getString("uuid"));
            assertEquals(5, env.getJSONObject("tags").getJSONObject("shop").getInt("id"));
        } finally {
            MMPEnvHelper.setLogger(logger);
        }
    }
}
