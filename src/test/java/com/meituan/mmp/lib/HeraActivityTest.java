package com.meituan.mmp.lib;

import static com.meituan.mmp.lib.MmpTestHost.APP_ID;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.runtime;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.meituan.grocery.tide.R;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.executor.TaskExecutor;
import com.meituan.mmp.lib.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.Reply;

@RunWith(RobolectricTestRunner.class)
public class HeraActivityTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    private ActivityController<HeraActivity> launch(Intent intent) {
        return Robolectric.buildActivity(HeraActivity.class, intent.setClass(host.app, HeraActivity.class).putExtra("appId", APP_ID)).setup();
    }

    private static void rendered(final HeraActivity activity) {
        waitFor("first render", () -> activity.pageRendered);
    }

    @Test
    public void launchFetchesThePackagesAndOpensTheHomePage() {
        ActivityController<HeraActivity> controller = launch(new Intent());
        HeraActivity activity = controller.get();
        rendered(activity);
        AppEngine engine = activity.engine;

        List<String> loaded = runtime(engine).getScripts();
        assertTrue(loaded.get(0).startsWith("var ServiceJSBridge"));
        assertEquals(1, scripts(engine, "App({ version: '1.1.0' })").size());
        List<String> routes = scripts(engine, "\"onAppRoute\"");
        assertEquals(1, routes.size());
        assertEquals("appLaunch", eventData(routes.get(0)).optString("openType"));
        assertEquals("pages/index/index", eventData(routes.get(0)).optString("path"));
        assertEquals(View.GONE, activity.findViewById(R.id.mmp_loading).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mmp_loading_bg).getVisibility());
        assertEquals("pages/index/index", activity.getPageManager().getCurrentPage().getPagePath());
        assertEquals(APP_ID, host.app.getSharedPreferences("mmp_recent_app", 0).getString("mmp_recent_app_appid", null));
        assertEquals(1, scripts(engine, "\"onAppEnterForeground\"").size());

        controller.pause();
        assertEquals(1, scripts(engine, "\"onAppEnterBackground\", {\"mode\":\"hang\"}").size());
        controller.resume();
        assertEquals(2, scripts(engine, "\"onAppEnterForeground\"").size());
    }

    @Test
    public void routesWaitUntilPackagesAndServiceAreReady() {
        CountDownLatch update = new CountDownLatch(1);
        TaskExecutor.execute(() -> {
            try {
                update.await();
            } catch (InterruptedException ignored) {
            }
        });
        HeraActivity activity = launch(new Intent()).get();
        activity.onAppRoute("navigateTo", null, "pages/cart/index", 99, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(runtime(activity.engine));
        update.countDown();
        rendered(activity);
        AppEngine engine = activity.engine;
        List<String> all = runtime(engine).getScripts();
        int service = all.indexOf(scripts(engine, "App({").get(0));
        int queued = all.indexOf(scripts(engine, "\"pageFrameId\":\"page_99\"").get(0));
        assertTrue(queued > service);
        assertEquals(2, scripts(engine, "\"onAppRoute\"").size());
    }

    @Test
    public void aFailedUpdateFallsBackToTheCachedPackage() {
        HeraActivity first = launch(new Intent()).get();
        rendered(first);
        first.engine.destroy();
        host.server.route("GET", "/mmp/app/meta", request -> Reply.text(503, "down"));

        HeraActivity second = launch(new Intent()).get();
        rendered(second);
        assertEquals(3, second.engine.getAppConfig().getAppProp().loadType);
        assertEquals(1, scripts(second.engine, "App({ version: '1.1.0' })").size());
    }

    @Test
    public void packagesWhoseArchiveIsOnTheDeviceAreNotDownloadedAgain() {
        HeraActivity first = launch(new Intent()).get();
        rendered(first);
        first.engine.destroy();
        File unpacked = new File(first.engine.getAppConfig().getAppProp().mainPackage.getSourceDir(host.app));
        FileUtils.deleteFile(unpacked);
        int downloads = host.server.received().size();

        HeraActivity second = launch(new Intent()).get();
        rendered(second);
        for (server.Request request : host.server.received().subList(downloads, host.server.received().size())) {
            assertFalse(request.path(), request.path().startsWith("/mmp/package/grocery-clove~main"));
        }
        assertTrue(unpacked.isDirectory());
    }

    @Test
    public void aFailedLaunchOpensTheFallbackUrlOrSaysSo() {
        host.server.route("GET", "/mmp/app/meta", request -> Reply.text(503, "down"));
        ActivityController<HeraActivity> withUrl = launch(new Intent().putExtra("fallbackUrl", "https://www.shop.example/help"));
        waitFor("fallback", () -> withUrl.get().isFinishing());
        Intent started = shadowOf(withUrl.get()).getNextStartedActivity();
        assertEquals("appscheme://www.host.example/web?url=https%3A%2F%2Fwww.shop.example%2Fhelp", started.getDataString());
        assertEquals(host.app.getPackageName(), started.getPackage());

        ActivityController<HeraActivity> without = launch(new Intent());
        waitFor("toast", () -> "加载小程序失败".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(without.get().isFinishing());
    }

    @Test
    public void aLocalPackageIsLoadedFromItsFolder() throws IOException {
        File dir = new File(host.app.getFilesDir(), "local-app");
        write(new File(dir, "app-config.json"), "{\"pages\":[\"pages/home/index\"]}");
        write(new File(dir, "service.js"), "var ServiceJSBridge = {};");
        write(new File(dir, "app-service.js"), "App({ local: true });");
        write(new File(dir, "page-frame.html"), "<html></html>");
        write(new File(dir, "pages/home/index.html"), "<div>home</div>");

        HeraActivity activity = launch(new Intent().putExtra("localAppPath", dir.getAbsolutePath())).get();
        rendered(activity);
        assertEquals(1, scripts(activity.engine, "App({ local: true })").size());
        assertEquals("pages/home/index", activity.getPageManager().getCurrentPage().getPagePath());
        assertNull(host.server.last("/mmp/app/meta"));
    }

    private static void write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }
}
