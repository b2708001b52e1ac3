package com.meituan.mmp.lib;

import static com.meituan.mmp.lib.MmpTestHost.APP_ID;
import static com.meituan.mmp.lib.MmpTestHost.answer;
import static com.meituan.mmp.lib.MmpTestHost.bridge;
import static com.meituan.mmp.lib.MmpTestHost.call;
import static com.meituan.mmp.lib.MmpTestHost.eventData;
import static com.meituan.mmp.lib.MmpTestHost.scripts;
import static com.meituan.mmp.lib.MmpTestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.meituan.mmp.lib.api.auth.AuthManager;
import com.meituan.mmp.lib.engine.AppEngine;
import com.meituan.mmp.lib.engine.AppEngineRegistry;
import com.meituan.mmp.lib.engine.EngineRegistry;

import java.time.Duration;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class EngineReuseTest {
    @Rule
    public final MmpTestHost host = new MmpTestHost();

    private ActivityController<HeraActivity> launch() {
        return host.launch(new Intent());
    }

    @Test
    public void aClosedAppsEngineIsKeptAliveThenReusedOrDestroyed() {
        ActivityController<HeraActivity> first = launch();
        AppEngine engine = first.get().engine;
        first.get().finish();
        first.pause().stop().destroy();
        assertTrue(EngineRegistry.isIdle(engine));
        // with no screen to ask on, a scope the user never granted is refused
        assertTrue(call(engine, "chooseContact", "{}").contains("auth deny"));

        ActivityController<HeraActivity> second = launch();
        assertSame(engine, second.get().engine);
        assertFalse(EngineRegistry.isIdle(engine));
        List<String> routes = scripts(engine, "\"onAppRoute\"");
        assertEquals(2, routes.size());
        assertEquals("reLaunch", eventData(routes.get(1)).optString("openType"));

        second.get().finish();
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertSame(engine, AppEngineRegistry.getEngine(APP_ID));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AppEngine.Status.DESTROYED, engine.getStatus());
        assertNull(AppEngineRegistry.getEngine(APP_ID));
    }

    @Test
    public void aRecreatedScreenRestoresItsPagesOneAtATime() {
        ActivityController<HeraActivity> controller = launch();
        final AppEngine engine = controller.get().engine;
        call(engine, "navigateTo", "{\"url\":\"pages/cart/index\"}");
        waitFor("cart page", () -> scripts(engine, "navigateTo").size() > 1);

        controller.recreate();
        final HeraActivity restored = controller.get();
        waitFor("restored page", () -> restored.getPageManager().getCurrentPage() != null);
        assertSame(engine, restored.engine);
        assertEquals("pages/cart/index", restored.getPageManager().getCurrentPage().getPagePath());
        assertEquals(1, restored.getPageManager().getStackSize());

        restored.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("pages/index/index", restored.getPageManager().getCurrentPage().getPagePath());
        assertFalse(restored.isFinishing());
        restored.onBackPressed();
        assertTrue(restored.isFinishing());
    }

    @Test
    public void aScreenClosedOverAnotherOfTheSameAppEndsOnlyItsOwnCalls() {
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_CONTACTS);
        AuthManager.saveScopeStatus(host.app, APP_ID, "scope.contact", true);
        final ActivityController<HeraActivity> first = launch();
        first.pause().stop();
        ActivityController<HeraActivity> second = launch();
        assertSame(first.get().engine, second.get().engine);

        second.get().finish();
        second.pause();
        first.restart().start().resume();
        second.stop().destroy();
        bridge(first.get().engine).invokeHandler("chooseContact", "{}", "pick");
        waitFor("picker from the first screen", () -> shadowOf(first.get()).peekNextStartedActivityForResult() != null);

        first.get().finish();
        first.pause().stop().destroy();
        assertEquals("{\"errMsg\":\"chooseContact:cancel\"}", answer(first.get().engine, "pick"));
    }
}
