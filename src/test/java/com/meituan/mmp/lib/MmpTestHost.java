package com.meituan.mmp.lib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.example.jsruntime.JsRuntime;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.map.LocationProvider;
import com.meituan.mmp.lib.service.JsRuntimeServiceEngine;
import com.meituan.mmp.lib.web.JsBridge;
import com.meituan.mmp.main.IEnvInfo;
import com.meituan.mmp.main.MMPEnvHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/**
 * The engine's host for tests (a rule): the env info an app would hand in, the backend stand-in,
 * and the JS side of the service (its runtime's scripts and bridge).
 */
public final class MmpTestHost extends ExternalResource {
    public static final String APP_ID = "grocery-clove";
    private static final AtomicInteger callbackKeys = new AtomicInteger();
    public final Application app = RuntimeEnvironment.getApplication();
    public StubServer server;
    /** What the host hands the engine as its location source (the app's is its MapLocationProvider). */
    public LocationProvider locationProvider;
    /** Whether the env info says production (dev tools are honoured only outside it). */
    public volatile boolean prodEnv = true;

    @Override
    protected void before() throws IOException {
        MMPEnvHelper.init(new IEnvInfo() {
            @Override
            public Context getApplicationContext() {
                return app;
            }

            @Override
            public String getUUID() {
                return "uuid-1";
            }

            @Override
            public String getUserID() {
                return null;
            }

            @Override
            public String getChannel() {
                return "test";
            }

            @Override
            protected int getMobileAppId() {
                return 0;
            }

            @Override
            public boolean isProdEnv() {
                return prodEnv;
            }

            @Override
            public LocationProvider newLocationLoader() {
                return locationProvider;
            }

            @Override
            public String getAppCode() {
                return "grocery_retail_clove";
            }

            @Override
            public String getAppID() {
                return "14j20";
            }

            @Override
            public String getAppName() {
                return "grocery_retail_clove";
            }

            @Override
            public int getAppVersionCode() {
                return 1;
            }

            @Override
            public String getAppVersionName() {
                return "1.0";
            }
        });
        server = StubServer.start();
        server.point(app);
    }

    @Override
    protected void after() {
        for (AppEngine engine : AppEngineRegistry.getEngines()) {
            engine.destroy();
        }
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds (the engine works on threads of its own).
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("timed out waiting for " + what);
    }

    public static JsRuntime runtime(AppEngine engine) {
        JsRuntimeServiceEngine service = (JsRuntimeServiceEngine) engine.getPackageLoader().getServiceEngine();
        return service != null ? service.getRuntime() : null;
    }

    /**
     * The scripts handed to the service that contain the text.
     */
    public static List<String> scripts(AppEngine engine, String text) {
        List<String> found = new ArrayList<>();
        JsRuntime runtime = runtime(engine);
        for (String script : runtime != null ? runtime.getScripts() : new ArrayList<String>()) {
            if (script.contains(text)) {
                found.add(script);
            }
        }
        return found;
    }

    /**
     * The data of an event script, "ServiceJSBridge.subscribeHandler(name, {…}, pageId)".
     */
    public static org.json.JSONObject eventData(String script) {
        try {
            return new org.json.JSONObject(script.substring(script.indexOf('{'), script.lastIndexOf('}') + 1));
        } catch (org.json.JSONException e) {
            throw new AssertionError(script, e);
        }
    }

    /**
     * Launches the app in a HeraActivity and waits for its first render.
     */
    public ActivityController<HeraActivity> launch(Intent intent) {
        final ActivityController<HeraActivity> controller = Robolectric.buildActivity(HeraActivity.class,
                intent.setClass(app, HeraActivity.class).putExtra("appId", APP_ID)).setup();
        waitFor("first render", () -> controller.get().pageRendered);
        return controller;
    }

    public static JsBridge bridge(AppEngine engine) {
        return (JsBridge) runtime(engine).getBinding("MMPBridge");
    }

    /**
     * Calls an API as the service's JS would and waits for its answer.
     */
    public static String call(final AppEngine engine, String api, String params) {
        final String key = "cb" + callbackKeys.incrementAndGet();
        String inline = bridge(engine).invokeHandler(api, params, key);
        return inline != null ? inline : answer(engine, key);
    }

    /**
     * Waits for the answer the service gets under this callback key.
     */
    public static String answer(final AppEngine engine, String key) {
        final String marker = "invokeCallbackHandler(\"" + key + "\", ";
        waitFor("answer to " + key, () -> !scripts(engine, marker).isEmpty());
        String script = scripts(engine, marker).get(0);
        return script.substring(script.indexOf(marker) + marker.length(), script.length() - 1);
    }
}
