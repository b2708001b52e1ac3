package com.meituan.retail.tide.net;

import android.app.Application;

import com.meituan.retail.client.android.AppDelegate;
import com.meituan.retail.client.android.AppDelegateTest;
import com.meituan.retail.tide.TideApplication;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collections;

/**
 * What the tide clients take from the app (a rule): TideApplication's application (tests run on the plain one) and a
 * release environment; the call factory the clients cache is put back afterwards, so later tests make their own.
 */
public final class TideAppRule extends ExternalResource {
    public final Application app = RuntimeEnvironment.getApplication();
    private Object callFactory;

    @Override
    protected void before() throws Exception {
        callFactory = field(RawCallFactoryProvider.class, "callFactory").get(null);
        field(TideApplication.class, "currentApplication").set(null, app);
        AppDelegate.init(app, AppDelegateTest.environment(Collections.singletonMap("isDebug", false)), null);
    }

    @Override
    protected void after() {
        try {
            field(TideApplication.class, "currentApplication").set(null, null);
            field(RawCallFactoryProvider.class, "callFactory").set(null, callFactory);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Field field(Class<?> owner, String name) throws NoSuchFieldException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
