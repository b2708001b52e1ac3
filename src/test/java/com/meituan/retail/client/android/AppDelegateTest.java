package com.meituan.retail.client.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meituan.retail.c.android.app.config.ConfigMarker;
import com.meituan.retail.client.android.app.AppEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppDelegateTest {

    /** An environment answering from the given values by getter name. */
    public static AppEnvironment environment(Map<String, Object> values) {
        return (AppEnvironment) Proxy.newProxyInstance(AppEnvironment.class.getClassLoader(),
                new Class[]{AppEnvironment.class}, (proxy, method, args) -> values.get(method.getName()));
    }

    static void forget() throws Exception {
        Field holder = Class.forName(AppDelegate.class.getName() + "$InstanceHolder").getDeclaredField("instance");
        holder.setAccessible(true);
        Field environment = AppDelegate.class.getDeclaredField("environment");
        environment.setAccessible(true);
        environment.set(holder.get(null), null);
    }

    @Test
    public void urlsPassThroughBeforeInitAndUseTheEnvironmentAfter() throws Exception {
        forget();
        assertEquals("api/x", AppDelegate.prependBaseUrl("api/x"));
        assertFalse(AppDelegate.isOneKeyEnabled());

        Map<String, Object> values = new HashMap<>();
        values.put("getBaseUrl", "https://app.example/");
        values.put("isDebug", false);
        values.put("getPackageName", "com.meituan.grocery.tide");
        values.put("getVersionName", "1.0");
        AppDelegate.init(RuntimeEnvironment.getApplication(), environment(values), (ConfigMarker) null);

        assertTrue(AppDelegate.isInitialized());
        assertEquals(RuntimeEnvironment.getApplication(), AppDelegate.getAppContext());
        assertEquals("https://app.example/api/x", AppDelegate.prependBaseUrl("api/x"));
        assertEquals("https://mall.example/", AppDelegate.resolveRuleUrl("https://mall.example/", "test"));
        assertEquals("com.meituan.grocery.tide/1.0 (web)", AppDelegate.getUserAgent("web"));
        assertFalse(AppDelegate.isHostApp());
    }

    @Test
    public void mainHandlerRunsOnTheMainThread() {
        AtomicBoolean onMain = new AtomicBoolean();
        AppDelegate.getMainHandler().post(() -> onMain.set(Looper.myLooper() == Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(onMain.get());
    }
}
